/*
 * Collects the second step of an organisation's registration and submits it. The mobile number,
 * password and code come from the previous screen through Intent extras, and the form adds
 * company, email, contact and location details. Each onStart fetches the province/city/district
 * tree: showArea picks or re-finds the current district, and initChooseAreaData builds the three
 * parallel lists that the picker reads. Picker choices and showArea both write the shared index,
 * ID and name fields that requestRegister sends. After a successful registration, a Timer opens
 * the main screen three seconds later, and onDestroy cancels that Timer.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.CityModel;
import com.ixrolio.part.time.onlinenew.model.DistrictModel;
import com.ixrolio.part.time.onlinenew.model.ProvinceModel;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.ui.home.ComMainActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.ixrolio.part.time.onlinenew.widget.pickerview.OptionsPickerView;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 机构注册页
 */
public class ComRegisterNextActivity extends TitleBarActivity {

    @BindView(id = R.id.company_register_next_name_edit)
    private EditText mCRNNameEdit;
    @BindView(id = R.id.company_register_next_mailbox_edit)
    private EditText mCRNMailboxEdit;
    @BindView(id = R.id.company_register_next_contact_edit)
    private EditText mCRNContactEdit;
    @BindView(id = R.id.company_register_next_contact_mobile_edit)
    private EditText mCRNContactMobileEdit;
    /**
     * Marked click = true, so taps reach widgetClick; the province, city and district rows are all
     * handled there by opening the same picker.
     */
    @BindView(click = true, id = R.id.company_register_next_province_choose_layout)
    private RelativeLayout mCRNChooseProvince;
    @BindView(id = R.id.company_register_next_province_choose_text)
    private TextView mCRNProvinceText;
    @BindView(click = true, id = R.id.company_register_next_city_choose_layout)
    private RelativeLayout mCRNChooseCity;
    @BindView(id = R.id.company_register_next_city_choose_text)
    private TextView mCRNCityText;
    @BindView(click = true, id = R.id.company_register_next_district_choose_layout)
    private RelativeLayout mCRNChooseDistrict;
    @BindView(id = R.id.company_register_next_district_choose_text)
    private TextView mCRNDistrictText;
    @BindView(id = R.id.company_register_next_detail_address_edit)
    private EditText mCRNDetailAddressEdit;

    @BindView(click = true, id = R.id.company_register_next_btn_submit)
    private Button mCRNSubmitBtn;

    /**
     * Filled in initData from the extras UserName, UserPwd and Code, and sent unchanged by
     * requestRegister; a missing extra leaves the field null.
     */
    private String mMobileNum;
    private String mPassword;
    private String mVerification;

    /**
     * Positions in options1Items, options2Items and options3Items, starting at 0. Both showArea
     * and the picker listener set them, and showAreaOptions uses them as the picker's initial
     * selection.
     */
    private int mProvinceIndex,mCityIndex,mAreaIndex;//省、市、区的索引
    /**
     * The names stay null until showArea or the picker sets them, which blocks submission; the IDs
     * default to 0. Once mAreaID is above 0, showArea searches the tree for that district instead
     * of taking the first entries.
     */
    private String mProvinceName, mCityName,mAreaName;
    private int mProvinceID,mCityID,mAreaID;
    /**
     * The tree from the latest successful area response, replaced on each success;
     * initChooseAreaData copies it into the picker lists.
     */
    private List<ProvinceModel> mProvinceModelList;

    /**
     * Created only after a successful registration; onDestroy cancels it if it is not null.
     */
    private Timer mTimer;
    
    /**
     * 省市区选择器
     */
    private OptionsPickerView pvOptions;
    /**
     * Parallel lists indexed by picker position: options2Items.get(p) holds the cities of province
     * p, and options3Items.get(p).get(c) holds the districts of city c in that province. For
     * example, province 0 with two cities, the second of which has three districts, gives
     * options2Items.get(0).size() == 2 and options3Items.get(0).get(1).size() == 3.
     */
    private ArrayList<ProvinceModel> options1Items = new ArrayList<ProvinceModel>();//省
    private ArrayList<ArrayList<CityModel>> options2Items = new ArrayList<ArrayList<CityModel>>();//市
    private ArrayList<ArrayList<ArrayList<DistrictModel>>> options3Items = new ArrayList<ArrayList<ArrayList<DistrictModel>>>();//区

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_register_next);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.company_register));
        // Runs on every onStart, so the area tree is fetched again each time the screen becomes
        // visible, not only on first creation.
        requestAreaList();
    }

    @Override
    public void initData() {
        super.initData();
        // Runs before any submit, so the three credential fields are ready when requestRegister
        // reads them.
        Intent intent = getIntent();
        if (intent != null) {
            mMobileNum = intent.getStringExtra("UserName");
            mPassword = intent.getStringExtra("UserPwd");
            mVerification = intent.getStringExtra("Code");
        }
    }

    @Override
    public void widgetClick(View widget) {
        super.widgetClick(widget);
        // The checks run in form order, and the first one that fails shows its toast and returns,
        // so only one message appears per tap. The email must also pass StringUtils.isEmail, while
        // the contact mobile is only checked for being non-empty.
        switch (widget.getId()) {
            case R.id.company_register_next_btn_submit:
                String companyNameStr = mCRNNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(companyNameStr)) {
                    CommonUtils.showShortToast(getApplicationContext(), "请输入机构名称");
                    return;
                }

                String mailboxStr = mCRNMailboxEdit.getText().toString().trim();
                if (TextUtils.isEmpty(mailboxStr) || !StringUtils.isEmail(mailboxStr)) {
                    CommonUtils.showShortToast(getApplicationContext(), "请输入正确格式的办公邮箱");
                    return;
                }

                String contactStr = mCRNContactEdit.getText().toString().trim();
                if (TextUtils.isEmpty(contactStr)) {
                    CommonUtils.showShortToast(getApplicationContext(), getString(R.string.hint_input_company_contact));
                    return;
                }

                String contactMobileStr = mCRNContactMobileEdit.getText().toString().trim();
                if (TextUtils.isEmpty(contactMobileStr)) {
                    CommonUtils.showShortToast(getApplicationContext(), getString(R.string.hint_input_company_contact_mobile));
                    return;
                }

                // Location is checked by name, not ID. A successful area load normally fills the
                // names through showArea's default branch, so these toasts mostly appear when the
                // area request failed, or when the first province has no city or the first city
                // has no district.
                if (TextUtils.isEmpty(mProvinceName)){
                    CommonUtils.showShortToast(getApplicationContext(),"请选择省份");
                    return;
                }

                if (TextUtils.isEmpty(mCityName)){
                    CommonUtils.showShortToast(getApplicationContext(),"请选择城市");
                    return;
                }

                if (TextUtils.isEmpty(mAreaName)){
                    CommonUtils.showShortToast(getApplicationContext(),"请选择地区");
                    return;
                }

                // The detailed address is optional here and is sent even when empty.
                String detailAddressStr = mCRNDetailAddressEdit.getText().toString().trim();

                requestRegister(companyNameStr, mailboxStr, contactStr, contactMobileStr, detailAddressStr);

                break;
            case  R.id.company_register_next_province_choose_layout:
                // Closes the soft keyboard left open by the edit fields before the picker appears.
                SystemTool.hideKeyBoard(this);
                showAreaOptions();
                break;
            case  R.id.company_register_next_city_choose_layout:
                SystemTool.hideKeyBoard(this);
                showAreaOptions();
                break;
            case  R.id.company_register_next_district_choose_layout:
                SystemTool.hideKeyBoard(this);
                showAreaOptions();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化数据
     */
    private void initChooseAreaData(){
        // A null or empty province list leaves all three picker lists unchanged. Otherwise they are
        // rebuilt, as onStart asks for the areas again on every return.
        if (mProvinceModelList!=null&&mProvinceModelList.size()>0){
            // Clearing all three lists together keeps their outer sizes equal to the province
            // count, so a picker index is valid in each of them.
            options1Items.clear();
            options2Items.clear();
            options3Items.clear();
            for (int i = 0; i <mProvinceModelList.size() ; i++)  {
                ProvinceModel provinceModel = mProvinceModelList.get(i);
                options1Items.add(provinceModel);//将省加入一集合
                List<CityModel> cityModelList = provinceModel.getCityModelList();//得到当前省的市
                //初始化一个当前 市+区的两级集合
                ArrayList<CityModel> cityArrayList = new ArrayList<>();
                ArrayList<ArrayList<DistrictModel>> districtArrayListWithCityArrayList = new ArrayList<>();
                // A null city list still adds an empty list for that province, which keeps the
                // outer indices of options2Items and options3Items aligned with options1Items.
                if (cityModelList!=null){
                    for (int j = 0; j <cityModelList.size() ; j++) {
                        CityModel cityModel = cityModelList.get(j);
                        cityArrayList.add(cityModel);//将所有的市放到集合当中
                        List<DistrictModel> districtModelList = cityModel.getDistrictModelList();//得到这个市的所有区
                        ArrayList<DistrictModel> districtArrayList = new ArrayList<>();
                        // In the same way, a null district list adds an empty list for its city,
                        // so options3Items.get(p) has one entry per city of province p.
                        if (districtModelList!=null){
                            for (int k = 0; k <districtModelList.size() ; k++) {
                                districtArrayList.add(districtModelList.get(k));//把这个市下面的所有区加到集合当中
                            }
                        }
                        districtArrayListWithCityArrayList.add(districtArrayList);//把一个市和它底下的所有区放到集合当中
                    }
                }
                options2Items.add(cityArrayList);//把所有的市集合放到集合当中  也就是说有相同多的省份，就有相同个数的  市+区的集合
                options3Items.add(districtArrayListWithCityArrayList);//把这个省下面的所有的市+区的集合   放到一个大集合里面
            }
        }
    }

    /**
     * 省市区三级联动选择器
     */
    private void showAreaOptions() {
        // A new picker is built on each tap, so it always shows the current lists. The field keeps
        // it so that onKeyDown can dismiss it.
        pvOptions = new OptionsPickerView(this);
        pvOptions.setPicker(options1Items, options2Items, options3Items, true);
        pvOptions.setTitle("选择城市");
        // Cyclic scrolling is turned off for all three wheels.
        pvOptions.setCyclic(false, false, false);
        // Reopening the picker starts at the last chosen or matched position; before any choice or
        // match, that is (0, 0, 0).
        pvOptions.setSelectOptions(mProvinceIndex, mCityIndex, mAreaIndex);//默认选中 缺省显示的意思
        pvOptions.setTextSize(18);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                // A province without cities or a city without districts leaves nothing to pick,
                // so the previous choice stays.
                if (options2Items.get(options1).isEmpty() || options3Items.get(options1).get(options2).isEmpty()) {
                    return;
                }
                //记录三个级别的选中位置
                mProvinceIndex = options1;
                mCityIndex = options2;
                mAreaIndex = options3;
                // IDs and names are read from the same lists the picker shows at the chosen
                // triple, so they always match the stored indices; the three text views then show
                // the new names.
                mAreaID = options3Items.get(options1).get(options2).get(options3).getDistrictId();//区
                mAreaName = options3Items.get(options1).get(options2).get(options3).getPickerViewText();
                mCityID = options2Items.get(options1).get(options2).getCityId();//市
                mCityName = options2Items.get(options1).get(options2).getPickerViewText();
                mProvinceID = options1Items.get(options1).getProvinceId();//省
                mProvinceName = options1Items.get(options1).getPickerViewText();
                mCRNProvinceText.setText(mProvinceName);
                mCRNCityText.setText(mCityName);
                mCRNDistrictText.setText(mAreaName);
            }
        });
        pvOptions.show();
    }

    private String[] getProvinceArray() {
        if (mProvinceModelList != null && !mProvinceModelList.isEmpty()) {
            String[] provinceArray = new String[mProvinceModelList.size()];
            for (int i = 0; i < mProvinceModelList.size(); i++) {
                provinceArray[i] = mProvinceModelList.get(i).getProvinceName();
            }
            return provinceArray;
        }
        return null;
    }

    private String[] getCityArray() {
        if (mProvinceModelList != null && !mProvinceModelList.isEmpty()) {
            List<CityModel> cityModelList = mProvinceModelList.get(mProvinceIndex).getCityModelList();
            String[] cityArray = new String[cityModelList.size()];
            for (int i = 0; i < cityModelList.size(); i++) {
                cityArray[i] = cityModelList.get(i).getCityName();
            }
            return cityArray;
        }
        return null;
    }

    private String[] getDistrictArray() {
        if (mProvinceModelList != null && !mProvinceModelList.isEmpty()) {
            List<DistrictModel> districtModelList = mProvinceModelList.get(mProvinceIndex).getCityModelList().get(mCityIndex).getDistrictModelList();
            String[] districtArray = new String[districtModelList.size()];
            for (int i = 0; i < districtModelList.size(); i++) {
                districtArray[i] = districtModelList.get(i).getDistrictName();
            }
            return districtArray;
        }
        return null;
    }

    /**
     * 展示省市区
     * 有区ID时用区ID匹配出所在的市和省，否则默认选中第一个省、市、区
     * @param provinceModels 所有的省
     */
    private void showArea(List<ProvinceModel> provinceModels) {
        // Takes one of two branches. Example: on the first load mAreaID is 0, so the first
        // district of the first city of the first province is selected and its ID is stored.
        // Because that ID is then above 0, later reloads from onStart take the search branch and
        // keep whatever the user chose.
        if (provinceModels != null && provinceModels.size() > 0) {//获取省
            // Searches every province, city and district in order for the stored district ID. On a
            // match it sets names, IDs, text views and indices, then returns at once. Example: a
            // match at province 2, city 0, district 5 gives indices (2, 0, 5). With no match,
            // every field keeps its old value.
            if (mAreaID>0) {
                for (int i = 0; i <provinceModels.size() ; i++) {
                    ProvinceModel provinceModel = provinceModels.get(i);//得到省
                    List<CityModel> cityModels = provinceModel.getCityModelList();//获取市
                    if (cityModels != null && !cityModels.isEmpty()) {
                        for (int j = 0; j <cityModels.size() ; j++) {
                            CityModel cityModel = cityModels.get(j);//得到市
                            List<DistrictModel> districtModels = cityModel.getDistrictModelList();//得到区
                            if (districtModels != null && !districtModels.isEmpty()) {
                                for (int k = 0; k <districtModels.size() ; k++) {
                                    DistrictModel model = districtModels.get(k);
                                    if (mAreaID == model.getDistrictId()) {
                                        mAreaName = model.getDistrictName();
                                        KJLoger.debug("=====mAreaName:"+mAreaName);
                                        mCityID = cityModel.getCityId();//市
                                        mCityName = cityModel.getCityName();
                                        mProvinceID = provinceModel.getProvinceId();//省
                                        mProvinceName = provinceModel.getProvinceName();//省
                                        mCRNProvinceText.setText(mProvinceName);
                                        mCRNCityText.setText(mCityName);
                                        mCRNDistrictText.setText(mAreaName);
                                        //这边记录一共三个索引，用以记住当前选择的是几号  主要用于记录当前展示的位置
                                        mProvinceIndex = i;
                                        mCityIndex = j;
                                        mAreaIndex = k;

                                        KJLoger.debug("=====mProvinceIndex+mCityIndex+mAreaIndex:"+mProvinceIndex+"+"+mCityIndex+"+"+mAreaIndex);
                                        return ;
                                    }
                                }
                            }
                        }
                    }
                }
            }else{
                // The default branch needs the first province to have at least one city and that
                // city to have at least one district; otherwise nothing is set and submission
                // stays blocked by the name checks.
                ProvinceModel provinceModel = provinceModels.get(0);//得到省
                List<CityModel> cityModels = provinceModel.getCityModelList();//获取市
                if (cityModels != null && !cityModels.isEmpty()) {
                    CityModel cityModel = cityModels.get(0);//得到市
                    List<DistrictModel> districtModels = cityModel.getDistrictModelList();//得到区
                    if (districtModels != null && !districtModels.isEmpty()) {
                        DistrictModel model = districtModels.get(0);
                        mAreaID = model.getDistrictId();
                        mAreaName = model.getDistrictName();
                        mCityID = cityModel.getCityId();//市
                        mCityName = cityModel.getCityName();
                        mProvinceID = provinceModel.getProvinceId();//省
                        mProvinceName = provinceModel.getProvinceName();//省
                        mCRNProvinceText.setText(mProvinceName);
                        mCRNCityText.setText(mCityName);
                        mCRNDistrictText.setText(mAreaName);
                        mProvinceIndex = 0;
                        mCityIndex = 0;
                        mAreaIndex = 0;
                    }
                }
            }
        }
    }

    private void requestAreaList() {
        // Without a network the request is skipped, and the picker lists keep what an earlier load
        // left in them, which is empty on the first visit.
        if (!SystemTool.checkNet(getApplicationContext())) {                    //检测网络状态
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject areaListObj = new JSONObject();
        try {
            areaListObj.put("ApiKey",
                    "YOUR_API_KEY");

            // The dialog opens only after the body is built; onFinish dismisses it.
            LoadingDialog.show(this);

            HttpParams httpParams = new HttpParams();
            httpParams.putJsonParams(areaListObj.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchSystemArea"), httpParams, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:"+t);
                    Map<String, Object> resultMap = ParserUtils.parseGetAreaList(t);
                    // Only an ApiState of "100" is handled as a result; any other state shows
                    // ApiMsg as a toast.
                    if ("100".equals(resultMap.get("ApiState").toString())) {
                        List<ProvinceModel> provinceModels = (List<ProvinceModel>)resultMap.get("provinceModelList");
                        // Must be assigned before initChooseAreaData, which reads
                        // mProvinceModelList rather than the local list.
                        mProvinceModelList = provinceModels;

                        //用区ID匹配出省份和城市
                        showArea(provinceModels);

                        initChooseAreaData();//初始化选择器数据

                    } else {
                        CommonUtils.showShortToast(ComRegisterNextActivity.this, resultMap.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(ComRegisterNextActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:"+errorNo+"_"+strMsg);
                    CommonUtils.showShortToast(ComRegisterNextActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one JSON body from the Intent credentials, the form values and the current location
     * fields. IDs go as ints and names as strings, and the other login fields are sent as empty
     * strings. ClientId and AToken come from CommonUtils helpers.
     */
    private void requestRegister(String companyName, String email, String contact,
                                 String linkPhone, String address) {
        if (!SystemTool.checkNet(getApplicationContext())) {                    //检测网络状态
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject registerObj = new JSONObject();
        try {
            registerObj.put("UserName", mMobileNum);
            registerObj.put("UserPwd", mPassword);
            registerObj.put("Code", mVerification);
            registerObj.put("CompanyName", companyName);
            registerObj.put("Email", email);
            registerObj.put("LinkMan", contact);
            registerObj.put("LinkPhone", linkPhone);
            registerObj.put("ProvinceID", mProvinceID);
            registerObj.put("ProvinceName", mProvinceName);
            registerObj.put("CityID", mCityID);
            registerObj.put("CityName", mCityName);
            registerObj.put("AreaID", mAreaID);
            registerObj.put("AreaName", mAreaName);
            registerObj.put("Address", address);
            registerObj.put("LoginName", "");
            registerObj.put("LoginType", "");
            registerObj.put("NickName", "");
            registerObj.put("Avatar", "");
            registerObj.put("ThirdToken", "");
            registerObj.put("DeviceType", "1");
            registerObj.put("ClientId",  CommonUtils.getClientID(getApplicationContext()));
            registerObj.put("IToken", "");
            registerObj.put("AToken", CommonUtils.getDeviceID(getApplicationContext()));
            registerObj.put("ApiKey",
                    "YOUR_API_KEY");

            LoadingDialog.show(this);

            HttpParams httpParams = new HttpParams();
            httpParams.putJsonParams(registerObj.toString());
            KJLoger.debug("=====requestRegister");
            RxVolley.jsonPost(CommonUtils.getRequestUrl("CompanyRegister"), httpParams, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:"+t);
                    Map<String, String> resultMap = ParserUtils.parseUserRegister(getApplicationContext(), "", t);
                    if ("100".equals(resultMap.get("ApiState"))) {
                        // On success, the stored company account and password are set to empty
                        // strings under the "pto_sp" preferences. The new profile is saved with
                        // IsAudit "0" and AuditName "未提交" (not submitted), using the values sent
                        // in the request. Then the server message is shown and the jump is
                        // scheduled.
                        PreferenceHelper.write(aty, "pto_sp", "com_account", "");
                        PreferenceHelper.write(aty, "pto_sp", "com_pwd", "");
                        ParserUtils.saveSomeUserInfo(aty,
                                "CompanyName", companyName, "Email", email, "IsAudit", "0",
                                "AuditName", "未提交", "LinkMan", contact, "LinkPhone", linkPhone,
                                "ProvinceName", mProvinceName, "ProvinceId", String.valueOf(mProvinceID),
                                "CityName", mCityName,"CityId", String.valueOf(mCityID),
                                "AreaName", mAreaName, "AreaId", String.valueOf(mAreaID),
                                "Address", address);
                        CommonUtils.showShortToast(ComRegisterNextActivity.this, resultMap.get("ApiMsg"));
                        mTimer = new Timer();
                        // Runs taskToLoginPage once after 3000 ms on the Timer's own thread.
                        mTimer.schedule(taskToLoginPage, 3000);
                    } else {
                        CommonUtils.showShortToast(ComRegisterNextActivity.this, resultMap.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(ComRegisterNextActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:"+errorNo+"_"+strMsg);
                    CommonUtils.showShortToast(ComRegisterNextActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 3秒后自动跳转到 会员页
     */
    TimerTask taskToLoginPage = new TimerTask() {
        @Override
        public void run() {
            Intent intent = new Intent(ComRegisterNextActivity.this, ComMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("pageFlag", "member");
            showActivity(ComRegisterNextActivity.this, intent);
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling the Timer here stops a pending jump from firing after this screen has been
        // destroyed.
        if (mTimer!=null){
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onBackClick() {
        // The base handling runs first, then the screen closes.
        super.onBackClick();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // While the picker is showing, the back key only closes the picker and consumes the
            // event, so the form stays open. Otherwise back finishes the screen, and other keys go
            // to the base class.
            if (pvOptions != null && pvOptions.isShowing()) {
                pvOptions.dismiss();
                return true;
            }
            finish();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
