/*
 * Fills in and submits the part-time job form. Loading is chained in a fixed order. initData
 * fetches the job basic data unless AppConfig.mPtBasicDataMap is already cached. showBasicData
 * then fetches the area tree unless AppConfig.mAreaDataMap is cached. showAreaData builds the
 * three picker lists and selects the default area, and only then, when mJobId is set, the job
 * details are fetched to prefill the form. Option fields keep the chosen Key in their view tag,
 * and requestSubmit reads it back through chosenKey. mFlag decides the endpoint and what happens
 * after success: 2 posts ModfiyJob and finishes, any other value posts ReleaseJob and opens the
 * pay screen.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.AppContext;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.BasicDataModel;
import com.ixrolio.part.time.onlinenew.model.CityModel;
import com.ixrolio.part.time.onlinenew.model.DistrictModel;
import com.ixrolio.part.time.onlinenew.model.ProvinceModel;
import com.ixrolio.part.time.onlinenew.model.PtDetailsModel;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.utils.PickerUtils;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.ixrolio.part.time.onlinenew.widget.pickerview.OptionsPickerView;
import com.ixrolio.part.time.onlinenew.widget.pickerview.TimePickerView;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 发布兼职：所选职位分类（ptTypeModel）的兼职表单，提交后进入支付页；ComPublishPtNewActivity 用同一表单编辑或再次发布
 */
public class ComPublishPtActivity extends TitleBarActivity {

    @BindView(id = R.id.com_publish_pt_type_text)
    private TextView mTypeText;//职位分类
    @BindView(id = R.id.com_publish_pt_title_edit)
    private EditText mTitleEdit;//兼职标题
    @BindView(id = R.id.com_publish_pt_amount_edit)
    private EditText mAmountEdit;//薪资
    @BindView(id = R.id.com_publish_pt_unit_text, click = true)
    private TextView mUnitText;//薪资单位
    @BindView(id = R.id.com_publish_pt_num_edit)
    private EditText mNumEdit;//招聘人数
    @BindView(id = R.id.com_publish_pt_gender_text, click = true)
    private TextView mGenderText;//性别要求
    @BindView(id = R.id.com_publish_pt_begin_text, click = true)
    private TextView mBeginText;//开始日期
    @BindView(id = R.id.com_publish_pt_end_text, click = true)
    private TextView mEndText;//结束日期
    @BindView(id = R.id.com_publish_pt_work_time_text, click = true)
    private TextView mWorkTimeText;//工作时段
    @BindView(id = R.id.com_publish_pt_cycle_text, click = true)
    private TextView mCycleText;//工作周期
    @BindView(id = R.id.com_publish_pt_settlement_text, click = true)
    private TextView mSettlementText;//结算方式
    @BindView(id = R.id.company_register_next_province_choose_layout, click = true)
    private RelativeLayout mProvinceLayout;//省份选择布局
    @BindView(id = R.id.company_register_next_province_choose_text)
    private TextView mProvinceText;
    @BindView(id = R.id.company_register_next_city_choose_layout, click = true)
    private RelativeLayout mCityLayout;//城市选择布局
    @BindView(id = R.id.company_register_next_city_choose_text)
    private TextView mCityText;
    @BindView(id = R.id.company_register_next_district_choose_layout, click = true)
    private RelativeLayout mDistrictLayout;//地区选择布局
    @BindView(id = R.id.company_register_next_district_choose_text)
    private TextView mDistrictText;
    @BindView(id = R.id.company_register_next_detail_address_edit)
    private EditText mAddressEdit;//详细地址
    @BindView(id = R.id.com_publish_pt_contacts_edit)
    private EditText mContactsEdit;//联系人
    @BindView(id = R.id.com_publish_pt_phone_edit)
    private EditText mPhoneEdit;//联系电话
    @BindView(id = R.id.com_publish_pt_content_edit)
    private EditText mContentEdit;//工作内容
    @BindView(id = R.id.com_publish_pt_requirement_edit)
    private EditText mRequirementEdit;//岗位要求
    @BindView(id = R.id.com_publish_pt_submit_btn, click = true)
    private Button mSubmitBtn;//提交

    /** 1：发布为新兼职，2：编辑 mJobId */
    protected int mFlag = 1;
    /** 用来预填表单的兼职，新发布时为空 */
    protected String mJobId;

    /**
     * Comes from the "ptTypeModel" extra, which may be null, and showPtDetails replaces it when a
     * type name matches. Its Key is sent as JobType, or an empty string if it is null.
     */
    private BasicDataModel mPtTypeModel;//职位分类
    /**
     * Option lists taken from the cached basic-data map in showBasicData. They are null until
     * then, and chooseBasicData and showChosen return early on null.
     */
    private List<BasicDataModel> mUnitList;
    private List<BasicDataModel> mGenderList;
    private List<BasicDataModel> mWorkTimeList;
    private List<BasicDataModel> mCycleList;
    private List<BasicDataModel> mSettlementList;

    // 三级地区选择器的数据，下标一一对应
    private ArrayList<ProvinceModel> options1Items = new ArrayList<>();
    /**
     * options2Items.get(i) holds the cities of province i, and options3Items.get(i).get(j) holds
     * the districts of city j of that province. showAreaData appends them in lockstep and adds
     * empty lists where a level has none, so the indexes stay aligned.
     */
    private ArrayList<ArrayList<CityModel>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<DistrictModel>>> options3Items = new ArrayList<>();
    /**
     * Indexes of the current area selection, used to open the picker on it. Only selectArea sets
     * them, and only after its bounds check passes.
     */
    private int mProvinceIndex;
    private int mCityIndex;
    private int mAreaIndex;
    /**
     * District id sent as AreaID. It starts from the user's AreaId and becomes the id of whatever
     * district selectArea picks. It stays 0 if the user has no AreaId and no district is ever
     * selected.
     */
    private int mAreaID;//地区ID

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_publish_pt);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mFlag must be set by the time onStart runs for the title to match the mode.
        mTvTitle.setText(mFlag == 2 ? "编辑兼职" : "发布兼职");
    }

    @Override
    public void initData() {
        super.initData();
        mPtTypeModel = (BasicDataModel) getIntent().getSerializableExtra("ptTypeModel");
        // 默认地区为企业所在地区
        if (AppConfig.mUserModel != null && !TextUtils.isEmpty(AppConfig.mUserModel.getAreaId())) {
            // AreaId must parse as a decimal integer, because Integer.valueOf throws otherwise.
            mAreaID = Integer.valueOf(AppConfig.mUserModel.getAreaId());
        }
        // The map is cached in AppConfig, so a later visit skips the request and goes straight to
        // showBasicData.
        if (AppConfig.mPtBasicDataMap == null) {
            requestGetJobBasicData();
        } else {
            showBasicData();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.com_publish_pt_unit_text:
                chooseBasicData(mUnitText, mUnitList);
                break;
            case R.id.com_publish_pt_gender_text:
                chooseBasicData(mGenderText, mGenderList);
                break;
            case R.id.com_publish_pt_work_time_text:
                chooseBasicData(mWorkTimeText, mWorkTimeList);
                break;
            case R.id.com_publish_pt_cycle_text:
                chooseBasicData(mCycleText, mCycleList);
                break;
            case R.id.com_publish_pt_settlement_text:
                chooseBasicData(mSettlementText, mSettlementList);
                break;
            case R.id.com_publish_pt_begin_text:
                chooseDate(mBeginText);
                break;
            case R.id.com_publish_pt_end_text:
                chooseDate(mEndText);
                break;
            // All three area rows open the same three-level picker after hiding the keyboard.
            case R.id.company_register_next_province_choose_layout:
            case R.id.company_register_next_city_choose_layout:
            case R.id.company_register_next_district_choose_layout:
                SystemTool.hideKeyBoard(this);
                showAreaOptions();
                break;
            case R.id.com_publish_pt_submit_btn:
                SystemTool.hideKeyBoard(this);
                // Submits whatever the form currently holds, and the server's ApiState decides
                // what happens next.
                requestSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * 显示基础数据：职位分类和它的薪资单位，性别、时段、周期默认不限；随后加载地区
     */
    private void showBasicData() {
        Map<String, Object> map = AppConfig.mPtBasicDataMap;
        // These are unchecked casts of entries from the cached map, and each is null if its key is
        // absent.
        mUnitList = (List<BasicDataModel>) map.get("unitModelList");
        mGenderList = (List<BasicDataModel>) map.get("genderModelList");
        mWorkTimeList = (List<BasicDataModel>) map.get("workingHoursModelList");
        mCycleList = (List<BasicDataModel>) map.get("workingPeriodModelList");
        mSettlementList = (List<BasicDataModel>) map.get("settleTypeModelList");
        if (mPtTypeModel != null) {
            mTypeText.setText(mPtTypeModel.getValue());
            // The unit defaults to the option whose Key or Value equals the job type's UnitName.
            showChosen(mUnitText, mUnitList, mPtTypeModel.getUnitName());
        }
        // Gender, work time and cycle default to the option with Key or Value "0". Settlement has
        // no default, so its tag stays null and chosenKey sends an empty string unless the user
        // picks one.
        showChosen(mGenderText, mGenderList, "0");
        showChosen(mWorkTimeText, mWorkTimeList, "0");
        showChosen(mCycleText, mCycleList, "0");
        // The area step comes after the option lists are set, because showAreaData may go on to
        // prefill those options from the job details.
        if (AppConfig.mAreaDataMap == null) {
            requestAreaList();
        } else {
            showAreaData();
        }
    }

    /**
     * 地区数据就绪：建立选择器数据，显示默认地区；有兼职时查询兼职详情预填
     */
    private void showAreaData() {
        // With no "provinceModelList" entry, or a null one, the picker lists stay empty. showArea
        // then finds nothing, and selectArea(0, 0, 0) fails its bounds check and leaves the area
        // texts blank.
        List<ProvinceModel> provinceModelList = (List<ProvinceModel>) AppConfig.mAreaDataMap.get("provinceModelList");
        if (provinceModelList != null) {
            for (ProvinceModel provinceModel : provinceModelList) {
                options1Items.add(provinceModel);
                ArrayList<CityModel> cityModels = new ArrayList<>();
                ArrayList<ArrayList<DistrictModel>> districtModels = new ArrayList<>();
                if (provinceModel.getCityModelList() != null) {
                    for (CityModel cityModel : provinceModel.getCityModelList()) {
                        cityModels.add(cityModel);
                        ArrayList<DistrictModel> districts = new ArrayList<>();
                        if (cityModel.getDistrictModelList() != null) {
                            districts.addAll(cityModel.getDistrictModelList());
                        }
                        // Every city gets a district list even when it has none, which keeps
                        // options3Items aligned with options2Items.
                        districtModels.add(districts);
                    }
                }
                options2Items.add(cityModels);
                options3Items.add(districtModels);
            }
        }
        // The default area is shown first. If a job is being loaded, showPtDetails later
        // overwrites it with the job's AreaID.
        showArea(mAreaID);
        // The details request waits until the area data is ready, so showArea inside showPtDetails
        // has lists to search.
        if (!TextUtils.isEmpty(mJobId)) {
            requestGetPtDetails();
        }
    }

    /**
     * 显示地区 areaId，找不到时显示第一个省份第一个城市第一个地区
     */
    private void showArea(int areaId) {
        // Linear search over every district, and the first match by districtId wins. For example,
        // 0 matches nothing unless some district has id 0, so the first district of the first city
        // of the first province is used.
        for (int i = 0; i < options3Items.size(); i++) {
            for (int j = 0; j < options3Items.get(i).size(); j++) {
                for (int k = 0; k < options3Items.get(i).get(j).size(); k++) {
                    if (options3Items.get(i).get(j).get(k).getDistrictId() == areaId) {
                        selectArea(i, j, k);
                        return;
                    }
                }
            }
        }
        selectArea(0, 0, 0);
    }

    private void selectArea(int province, int city, int district) {
        // The || order matters: each get runs only after the level above passed its check. An
        // empty city or district list, or picker indexes past the lists, leave everything
        // unchanged.
        if (province >= options3Items.size() || city >= options3Items.get(province).size()
                || district >= options3Items.get(province).get(city).size()) {
            return;
        }
        mProvinceIndex = province;
        mCityIndex = city;
        mAreaIndex = district;
        // Keeps mAreaID in step with the selection, so requestSubmit always sends the district
        // that is shown.
        mAreaID = options3Items.get(province).get(city).get(district).getDistrictId();
        mProvinceText.setText(options1Items.get(province).getPickerViewText());
        mCityText.setText(options2Items.get(province).get(city).getPickerViewText());
        mDistrictText.setText(options3Items.get(province).get(city).get(district).getPickerViewText());
    }

    //显示城市选择器
    private void showAreaOptions() {
        OptionsPickerView pvOptions = new OptionsPickerView(this);
        pvOptions.setPicker(options1Items, options2Items, options3Items, true);
        pvOptions.setTitle("选择城市");
        pvOptions.setCyclic(false, false, false);
        // Opens the wheels on the current selection rather than the first items.
        pvOptions.setSelectOptions(mProvinceIndex, mCityIndex, mAreaIndex);
        pvOptions.setTextSize(18);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The picker result goes through selectArea, so the same bounds check and the
                // mAreaID update apply.
                selectArea(options1, option2, options3);
            }
        });
        pvOptions.show();
    }

    /**
     * 在 list 中找 Key 或 Value 为 keyOrValue 的选项，显示它的 Value，Key 存在 view 的 tag 中
     */
    private void showChosen(TextView view, List<BasicDataModel> list, String keyOrValue) {
        if (list == null) {
            return;
        }
        for (BasicDataModel model : list) {
            // Matches on Key or Value, so callers can pass either, such as "0" for a default or a
            // display name from the details response. The first match wins. If nothing matches,
            // the view keeps its old text and tag.
            if (model.getKey().equals(keyOrValue) || model.getValue().equals(keyOrValue)) {
                view.setText(model.getValue());
                view.setTag(model.getKey());
                return;
            }
        }
    }

    //弹出选项列表
    private void chooseBasicData(final TextView view, final List<BasicDataModel> list) {
        if (list == null) {
            return;
        }
        // The dialog items are the Values in list order, so which indexes the list directly. The
        // chosen Key then goes through showChosen, which sets the text and tag together.
        String[] values = new String[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = list.get(i).getValue();
        }
        new AlertDialog.Builder(this).setItems(values, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showChosen(view, list, list.get(which).getKey());
            }
        }).show();
    }

    private void chooseDate(final TextView view) {
        // The picked date is stored only as the view's text in yyyy-MM-dd form, and requestSubmit
        // sends that text as BeginTime or EndTime.
        PickerUtils.alertTimerPicker(this, TimePickerView.Type.YEAR_MONTH_DAY, 0, 1, new Date(), "yyyy-MM-dd",
                new PickerUtils.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        view.setText(date);
                    }
                });
    }

    private static String chosenKey(TextView view) {
        // Returns the Key that showChosen left in the tag, or an empty string when nothing was
        // chosen.
        return view.getTag() == null ? "" : view.getTag().toString();
    }

    /**
     * 用兼职详情预填表单
     */
    private void showPtDetails(PtDetailsModel model) {
        // The job type is matched by display name, not by key. If several match, the last one
        // wins. If none matches, mPtTypeModel keeps the intent value.
        List<BasicDataModel> ptTypeList = (List<BasicDataModel>) AppConfig.mPtBasicDataMap.get("ptTypeModelList");
        if (ptTypeList != null) {
            for (BasicDataModel type : ptTypeList) {
                if (type.getValue().equals(model.getJobTypeName())) {
                    mPtTypeModel = type;
                    mTypeText.setText(type.getValue());
                }
            }
        }
        mTitleEdit.setText(model.getJobTitle());
        mAmountEdit.setText(model.getAmount());
        // Option values from the details response go through showChosen, so a Key or a Value both
        // restore the text and the tag.
        showChosen(mUnitText, mUnitList, model.getUnitName());
        mNumEdit.setText(model.getRecruitNum());
        showChosen(mGenderText, mGenderList, model.getGender());
        // 上班日期为“开始日期至结束日期”
        String[] dates = model.getJobTime().split("至");
        // Both dates are filled only when the split gives exactly two parts. "A至B" fills A and B,
        // while "A至" splits into just ["A"] because trailing empty strings are dropped, so both
        // date views stay unchanged.
        if (dates.length == 2) {
            mBeginText.setText(dates[0]);
            mEndText.setText(dates[1]);
        }
        showChosen(mWorkTimeText, mWorkTimeList, model.getWorkTime());
        showChosen(mCycleText, mCycleList, model.getWorkCycle());
        showChosen(mSettlementText, mSettlementList, model.getSettlementType());
        // AreaID must parse as an integer, and an id not in the tree falls back to the first
        // district.
        showArea(Integer.valueOf(model.getAreaID()));
        mAddressEdit.setText(model.getJobAddress());
        mContactsEdit.setText(model.getContacts());
        mPhoneEdit.setText(model.getContactsPhone());
        mContentEdit.setText(model.getJobContent());
        mRequirementEdit.setText(model.getRequirement());
    }

    /**
     * 请求获取兼职基础数据
     */
    private void requestGetJobBasicData() {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("ApiKey", "YOUR_API_KEY");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The dialog is shown only once the request is about to go out, so the early returns leave
        // no dialog behind.
        LoadingDialog.show(this);
        HttpParams httpParams = new HttpParams();
        httpParams.putJsonParams(params.toString());
        RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchBasicJob"), httpParams, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                KJLoger.debug("=====onSuccess:" + result);
                Map<String, Object> parseMap = ParserUtils.parsePtBasicData(result);
                if ("100".equals(parseMap.get("ApiState"))) {
                    // The map is cached before showBasicData runs because showBasicData and
                    // showPtDetails read it from AppConfig, not from this local. Only a "100"
                    // state is cached, so a failed reply means the next visit requests it again.
                    AppConfig.mPtBasicDataMap = parseMap;
                    showBasicData();
                } else {
                    CommonUtils.showShortToast(ComPublishPtActivity.this, parseMap.get("ApiMsg").toString());
                }
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismiss(ComPublishPtActivity.this);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                CommonUtils.showShortToast(ComPublishPtActivity.this, getString(R.string.server_exception_prompt));
            }
        });
    }

    /**
     * 请求地区列表(省份-城市-区域三级联动)
     */
    private void requestAreaList() {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject requestArea = new JSONObject();
        try {
            requestArea.put("ApiKey", "YOUR_API_KEY");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        LoadingDialog.show(this);
        HttpParams params = new HttpParams();
        params.putJsonParams(requestArea.toString());
        RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchSystemArea"), params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                KJLoger.debug("=====onSuccess:" + response);
                Map<String, Object> map = ParserUtils.parseGetAreaList(response);
                if ("100".equals(map.get("ApiState"))) {
                    // 保存地区数据，避免重复请求
                    AppConfig.mAreaDataMap = map;
                    // Continues the load chain, and may lead on to the details request.
                    showAreaData();
                } else {
                    CommonUtils.showShortToast(ComPublishPtActivity.this, map.get("ApiMsg").toString());
                }
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismiss(ComPublishPtActivity.this);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                CommonUtils.showShortToast(ComPublishPtActivity.this, getString(R.string.server_exception_prompt));
            }
        });
    }

    /**
     * 查询兼职详情，用来预填表单
     */
    private void requestGetPtDetails() {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("JobID", mJobId);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        LoadingDialog.show(this);
        HttpParams params = new HttpParams();
        params.putJsonParams(jsonParams.toString());
        RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJobInfo"), params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                KJLoger.debug("=====onSuccess:" + t);
                Map<String, Object> map = ParserUtils.parseGetPtDetails(t);
                // Both the state and the details model are required, and if either is missing
                // ApiMsg is shown and the form stays at its defaults.
                if ("100".equals(map.get("ApiState")) && map.get("ptDetailsModel") != null) {
                    showPtDetails((PtDetailsModel) map.get("ptDetailsModel"));
                } else {
                    CommonUtils.showShortToast(ComPublishPtActivity.this, map.get("ApiMsg").toString());
                }
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismiss(ComPublishPtActivity.this);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                CommonUtils.showShortToast(ComPublishPtActivity.this, getString(R.string.server_exception_prompt));
            }
        });
    }

    /**
     * 提交表单：flag 2 编辑兼职，否则发布新兼职并进入支付页
     */
    private void requestSubmit() {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            // UserID and Token come from the global user model, so a logged-in user is required.
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            // JobID is added only for mFlag 2, so a new release omits it.
            if (mFlag == 2) {
                jsonParams.put("JobID", mJobId);
            }
            // Option fields send the Key from the view tag, not the displayed text.
            jsonParams.put("JobType", mPtTypeModel == null ? "" : mPtTypeModel.getKey());
            jsonParams.put("JobTitle", mTitleEdit.getText().toString().trim());
            jsonParams.put("Amount", mAmountEdit.getText().toString().trim());
            jsonParams.put("Unit", chosenKey(mUnitText));
            jsonParams.put("RecruitNum", mNumEdit.getText().toString().trim());
            jsonParams.put("Gender", chosenKey(mGenderText));
            jsonParams.put("BeginTime", mBeginText.getText().toString());
            jsonParams.put("EndTime", mEndText.getText().toString());
            jsonParams.put("WorkTime", chosenKey(mWorkTimeText));
            jsonParams.put("WorkCycle", chosenKey(mCycleText));
            jsonParams.put("SettlementType", chosenKey(mSettlementText));
            // Sent as a number: the district id chosen through selectArea, or the user's default
            // if none could be selected.
            jsonParams.put("AreaID", mAreaID);
            jsonParams.put("Address", mAddressEdit.getText().toString().trim());
            jsonParams.put("Contacts", mContactsEdit.getText().toString().trim());
            jsonParams.put("ContactsPhone", mPhoneEdit.getText().toString().trim());
            jsonParams.put("JobContent", mContentEdit.getText().toString().trim());
            jsonParams.put("Requirement", mRequirementEdit.getText().toString().trim());
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        LoadingDialog.show(this);
        HttpParams params = new HttpParams();
        params.putJsonParams(jsonParams.toString());
        // The endpoint follows mFlag: "ModfiyJob" for 2, otherwise "ReleaseJob".
        String name = mFlag == 2 ? "ModfiyJob" : "ReleaseJob";
        RxVolley.jsonPost(CommonUtils.getRequestUrl(name), params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                KJLoger.debug("=====onSuccess:" + t);
                // mFlag is read again in the callback, and the two modes use different parsers and
                // different success steps.
                if (mFlag == 2) {
                    Map<String, String> map = ParserUtils.parsePublishModfiyJob(t);
                    if ("100".equals(map.get("ApiState"))) {
                        CommonUtils.showShortToast(ComPublishPtActivity.this, map.get("ApiMsg"));
                        // 兼职列表回到前台时重新加载
                        AppContext.isRefreshList = true;
                        // After a successful edit the screen closes and returns to the previous
                        // one.
                        finish();
                    } else {
                        CommonUtils.dealWithFailureState(ComPublishPtActivity.this, map.get("ApiState"), map.get("ApiMsg"));
                    }
                    return;
                }
                Map<String, String> map = ParserUtils.parsePublishPtInfo(t);
                if ("100".equals(map.get("ApiState"))) {
                    // A release also sets the refresh flag before moving on to payment.
                    AppContext.isRefreshList = true;
                    // SN, PayAmount and Amount from the release response are forwarded as string
                    // extras, and the pay screen is opened with skipActivity.
                    Intent intent = new Intent(ComPublishPtActivity.this, ComPublishPtPayActivity.class);
                    intent.putExtra("SN", map.get("SN"));
                    intent.putExtra("PayAmount", map.get("PayAmount"));
                    intent.putExtra("Amount", map.get("Amount"));
                    skipActivity(ComPublishPtActivity.this, intent);
                } else {
                    CommonUtils.dealWithFailureState(ComPublishPtActivity.this, map.get("ApiState"), map.get("ApiMsg"));
                }
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismiss(ComPublishPtActivity.this);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                CommonUtils.showShortToast(ComPublishPtActivity.this, getString(R.string.server_exception_prompt));
            }
        });
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Closes the form after the base class has handled the back click, without keeping any
        // unsaved input.
        finish();
    }
}
