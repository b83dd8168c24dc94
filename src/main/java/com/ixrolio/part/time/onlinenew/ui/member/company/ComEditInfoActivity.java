/*
 * Lets a company user edit their profile (email, contact, phone, province/city/district, street
 * address, intro and logo) and submit it together with the logo image in one upload. initData
 * fills the fields from AppConfig.mUserModel, then takes the area tree either from the
 * AppConfig.mAreaDataMap cache or from the server. showArea turns the saved district ID into names
 * and picker positions, and initChooseAreaData flattens the tree into three index-aligned lists
 * for OptionsPickerView. A logo comes from the stored URL, the camera or the gallery; camera and
 * gallery images pass through the crop screen and end up in head.png with hasPicture set.
 * Submission needs both head.png and hasPicture, uploads on a background thread, and on success
 * copies the values into mUserModel and saved user info before finishing with RESULT_OK.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.CityModel;
import com.ixrolio.part.time.onlinenew.model.DistrictModel;
import com.ixrolio.part.time.onlinenew.model.ProvinceModel;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.utils.TextPictureUploadUtils;
import com.ixrolio.part.time.onlinenew.widget.CircleImageView;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.ixrolio.part.time.onlinenew.widget.pickerview.OptionsPickerView;
import com.kymjs.core.bitmap.client.BitmapCore;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 编辑企业资料活动
 */
public class ComEditInfoActivity extends TitleBarActivity {

    /**
     * click = true pairs with widgetClick, whose switch handles this layout's ID to open the
     * camera/gallery popup.
     */
    @BindView(id = R.id.com_edit_info_head_img_layout, click = true)
    private RelativeLayout mCEIHeadImgLayout;//头像布局

    @BindView(id = R.id.com_edit_info_head_img)
    private CircleImageView mCEIHeadImg;//头像

    @BindView(id = R.id.com_edit_info_email)
    private EditText mCEIEmailEdit;//邮箱

    @BindView(id = R.id.com_edit_info_contact)
    private EditText mCEIContactEdit;//联系人

    @BindView(id = R.id.com_edit_info_contact_mobile)
    private EditText mCEIContactMobileEdit;//联系人手机

    @BindView(id = R.id.company_register_next_province_choose_layout, click = true)
    private RelativeLayout mCRNChooseProvince;//省份选择布局

    @BindView(id = R.id.company_register_next_province_choose_text)
    private TextView mCRNProvinceText;//省份文本

    @BindView(id = R.id.company_register_next_city_choose_layout, click = true)
    private RelativeLayout mCRNChooseCity;//城市选择布局

    @BindView(id = R.id.company_register_next_city_choose_text)
    private TextView mCRNCityText;//城市文本

    @BindView(id = R.id.company_register_next_district_choose_layout, click = true)
    private RelativeLayout mCRNChooseDistrict;//地区选择布局

    @BindView(id = R.id.company_register_next_district_choose_text)
    private TextView mCRNDistrictText;//地区文本

    @BindView(id = R.id.company_register_next_detail_address_edit)
    private EditText mCRNDetailAddressEdit;//详细地址

    @BindView(id = R.id.com_intro_edit_content)
    private EditText mCEIToComIntro;//企业简介

    @BindView(id = R.id.com_modify_info_submit, click = true)
    private Button mCEISubmit;//提交保存

    /**
     * 选项一数据
     */
    private ArrayList<ProvinceModel> options1Items = new ArrayList<>();
    /**
     * 选项二数据
     */
    private ArrayList<ArrayList<CityModel>> options2Items = new ArrayList<ArrayList<CityModel>>();
    /**
     * 选项三数据
     */
    private ArrayList<ArrayList<ArrayList<DistrictModel>>> options3Items = new ArrayList<ArrayList<ArrayList<DistrictModel>>>();
    /**
     * 三级选择器
     */
    private OptionsPickerView pvOptions;

    /**
     * Download callback built in loadHeadImg; only used when the logo is not already in
     * BitmapCore's memory cache.
     */
    private HttpCallback mCallback;

    /**
     * District ID sent as AreaId. It is 0 until it is parsed from the stored AreaId or set by the
     * picker, and 0 makes showArea fall back to the first district in the tree.
     */
    private int mAreaID;//地区ID
    /**
     * Names and IDs resolved from the area tree, shown in the three text views and written back
     * into mUserModel after a successful submit.
     */
    private String mAreaName;//地区名称
    private int mCityID;//城市ID
    private String mCityName;//城市名称
    private int mProvinceID;//省份ID
    private String mProvinceName;//省份名称

    /**
     * Province → city → district tree, shared with AppConfig.mAreaDataMap once it has been
     * fetched.
     */
    private List<ProvinceModel> mProvinceModelList;//省份集合
    /**
     * Rebuilt on each showCameraPopWindow call; launchCamera and loadFolderAndImages dismiss it,
     * so they expect the popup to have been shown first.
     */
    private PopupWindow mPopupWindow;
    private View mContentView;

    /**
     * Starts as the temp file. It serves as the camera's output and as the crop's output; cutImg
     * returns it unchanged, so it keeps pointing at this file.
     */
    private Uri mImageUri;//图片Uri

    /**
     * Logo file that saveImg writes and requestModifyComInfo uploads.
     */
    private String mFilePath;//存放头像图片的路径

    /**
     * Positions into options1Items/options2Items/options3Items. They are kept in step with the
     * names above so the picker opens on the current choice.
     */
    private int mProvinceIndex;
    private int mCityIndex;
    private int mAreaIndex;

    // 用户是否上传图片：true表示已上传图片，false表示未上传图片
    boolean hasPicture;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_edit_info);
    }

    /**
     * Field filling runs before initAreaData because showArea needs mAreaID to find the saved
     * district.
     */
    @Override
    public void initData() {
        super.initData();
        // One fixed file serves as the saved logo and the upload source, so each new image
        // overwrites the last; the camera writes to the crop's temp file instead.
        mFilePath = FileUtils.getSavePath("PartTimeOnlineNew/images") + "/head.png";
        // Temp target that both the camera capture and the crop output are written to.
        mImageUri = Uri.parse("file:///sdcard/temp.png");
        // With no user model, every field stays blank and mAreaID stays 0, so the area falls back
        // to the first district.
        if (AppConfig.mUserModel != null) {
            String email = AppConfig.mUserModel.getEmail();
            if (!TextUtils.isEmpty(email)) {
                mCEIEmailEdit.setText(email);
                // Moves the cursor to the end of the prefilled text; the same is done for each
                // field below.
                mCEIEmailEdit.setSelection(email.length());
            }
            String companyLogo = AppConfig.mUserModel.getCompanyLogo();
            if (!TextUtils.isEmpty(companyLogo)) {
                // A logo that loads from the stored URL is saved to head.png and sets hasPicture,
                // so the user can submit without picking a new image.
                loadHeadImg(companyLogo);
            }
            String companyProfile = AppConfig.mUserModel.getCompanyProfile();
            if (!TextUtils.isEmpty(companyProfile)) {
                mCEIToComIntro.setText(companyProfile);
                mCEIToComIntro.setSelection(companyProfile.length());
            }
            String linkMan = AppConfig.mUserModel.getLinkMan();
            if (!TextUtils.isEmpty(linkMan)) {
                mCEIContactEdit.setText(linkMan);
                mCEIContactEdit.setSelection(linkMan.length());
            }
            String linkPhone = AppConfig.mUserModel.getLinkPhone();
            if (!TextUtils.isEmpty(linkPhone)) {
                mCEIContactMobileEdit.setText(linkPhone);
                mCEIContactMobileEdit.setSelection(linkPhone.length());
            }
            String address = AppConfig.mUserModel.getAddress();
            if (!TextUtils.isEmpty(address)) {
                mCRNDetailAddressEdit.setText(address);
                mCRNDetailAddressEdit.setSelection(address.length());
            }
            String areaId = AppConfig.mUserModel.getAreaId();
            if (!TextUtils.isEmpty(areaId)) {
                // The stored ID is a string, e.g. "42" becomes 42 here and is later matched
                // against getDistrictId().
                mAreaID = Integer.valueOf(areaId);
            }
        }
        // Must follow the mAreaID assignment above, because showArea uses it to pick the initial
        // selection.
        initAreaData();
    }

    //初始化省市区数据
    private void initAreaData() {
        // A cached map from an earlier successful request is reused; only a null cache triggers
        // the network call.
        if (AppConfig.mAreaDataMap == null) {
            requestAreaList();
        } else {
            mProvinceModelList = (List<ProvinceModel>) AppConfig.mAreaDataMap.get("provinceModelList");
            showArea(mProvinceModelList);
            initChooseAreaData();
        }
    }

    /**
     * 请求地区列表(请求省份-城市-区域的列表（三级联动）)
     */
    private void requestAreaList() {
        // Without network the method returns early; the area texts stay blank and the picker lists
        // stay empty until the activity is recreated.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        // The body is a JSON string posted as the request's JSON parameters.
        JSONObject requestArea = new JSONObject();
        try {
            requestArea.put("ApiKey", "YOUR_API_KEY");
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(requestArea.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchSystemArea"), params, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    KJLoger.debug("=====onSuccess:" + response);
                    // The parser returns a map holding ApiState, ApiMsg and the provinceModelList
                    // tree.
                    Map<String, Object> map = ParserUtils.parseGetAreaList(response);
                    String apiState = map.get("ApiState").toString();
                    // Only ApiState "100" is taken as success; any other state shows the server's
                    // ApiMsg and leaves the cache null, so the next visit asks again.
                    if ("100".equals(apiState)) {
                        // 保存地区数据，避免重复请求
                        AppConfig.mAreaDataMap = map;
                        mProvinceModelList = (List<ProvinceModel>) map.get("provinceModelList");
                        showArea(mProvinceModelList);
                        initChooseAreaData();
                    } else {
                        CommonUtils.showShortToast(ComEditInfoActivity.this, map.get("ApiMsg").toString());
                    }
                }

                // Closes the loading dialog opened before the post.
                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(ComEditInfoActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(ComEditInfoActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            // Only put() on the request object can throw here; the dialog has not been shown yet
            // at that point.
            e.printStackTrace();
        }
    }

    //将解析地区的数据显示到界面
    private void showArea(List<ProvinceModel> mProvinceModelList) {
        // An empty or null tree sets nothing, leaving every name null and every index 0.
        if (mProvinceModelList != null && mProvinceModelList.size() > 0) {
            // With a known ID, every district of every city of every province is scanned. The
            // first district whose ID matches fills the names, IDs and positions, e.g. a match at
            // province 2, city 0, district 3 sets indexes 2, 0, 3. If nothing matches, mAreaID
            // keeps the stored value while the names stay unset.
            if (mAreaID > 0) {
                for (int i = 0; i < mProvinceModelList.size(); i++) {
                    ProvinceModel provinceModel = mProvinceModelList.get(i);
                    List<CityModel> cityModelList = provinceModel.getCityModelList();
                    if (cityModelList != null && !cityModelList.isEmpty()) {
                        for (int j = 0; j < cityModelList.size(); j++) {
                            CityModel cityModel = cityModelList.get(j);
                            List<DistrictModel> districtModelList = cityModel.getDistrictModelList();
                            if (districtModelList != null && !districtModelList.isEmpty()) {
                                for (int k = 0; k < districtModelList.size(); k++) {
                                    DistrictModel districtModel = districtModelList.get(k);
                                    int districtId = districtModel.getDistrictId();
                                    if (mAreaID == districtId) {
                                        mAreaName = districtModel.getDistrictName();
                                        KJLoger.debug("=====mAreaName:" + mAreaName);
                                        mCityID = cityModel.getCityId();
                                        mCityName = cityModel.getCityName();
                                        mProvinceID = provinceModel.getProvinceId();
                                        mProvinceName = provinceModel.getProvinceName();
                                        mCRNProvinceText.setText(mProvinceName);
                                        mCRNCityText.setText(mCityName);
                                        mCRNDistrictText.setText(mAreaName);

                                        mProvinceIndex = i;
                                        mCityIndex = j;
                                        mAreaIndex = k;

                                        KJLoger.debug("=====mProvinceIndex+mCityIndex+mAreaIndex:" + mProvinceIndex + "+" + mCityIndex + "+" + mAreaIndex);

                                        // Stops the whole triple loop at the first match.
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // 默认选中第一个省份第一个城市第一个地区
                ProvinceModel provinceModel = mProvinceModelList.get(0);
                List<CityModel> cityModelList = provinceModel.getCityModelList();
                // If the first province has no cities, or its first city has no districts, the
                // method returns with mAreaID still 0 and the texts blank.
                if (cityModelList == null || cityModelList.isEmpty()) {
                    return;
                }
                CityModel cityModel = cityModelList.get(0);
                List<DistrictModel> districtModelList = cityModel.getDistrictModelList();
                if (districtModelList == null || districtModelList.isEmpty()) {
                    return;
                }
                DistrictModel districtModel = districtModelList.get(0);
                // The default becomes the submitted AreaId unless the user picks another area.
                mAreaID = districtModel.getDistrictId();
                mAreaName = districtModel.getDistrictName();
                mCityID = cityModel.getCityId();
                mCityName = cityModel.getCityName();
                mProvinceID = provinceModel.getProvinceId();
                mProvinceName = provinceModel.getProvinceName();
                mCRNProvinceText.setText(mProvinceName);
                mCRNCityText.setText(mCityName);
                mCRNDistrictText.setText(mAreaName);

                mProvinceIndex = 0;
                mCityIndex = 0;
                mAreaIndex = 0;
            }
        }
    }

    //初始化城市选择器数据
    private void initChooseAreaData() {
        // Builds index-aligned lists: options2Items.get(i) holds the cities of province i and
        // options3Items.get(i).get(j) the districts of its city j. The lists are appended to,
        // never cleared, and each initData path calls this once.
        if (mProvinceModelList == null || mProvinceModelList.size() <= 0) {
            return;
        }
        for (int i = 0; i < mProvinceModelList.size(); i++) {
            ProvinceModel provinceModel = mProvinceModelList.get(i);
            options1Items.add(provinceModel);
            List<CityModel> cityModelList = provinceModel.getCityModelList();
            ArrayList<CityModel> cityModels = new ArrayList<>();
            ArrayList<ArrayList<DistrictModel>> districtModels = new ArrayList<>();
            if (cityModelList != null) {
                for (int j = 0; j < cityModelList.size(); j++) {
                    CityModel cityModel = cityModelList.get(j);
                    cityModels.add(cityModel);
                    List<DistrictModel> districtModelList = cityModel.getDistrictModelList();
                    ArrayList<DistrictModel> districtModels1 = new ArrayList<>();
                    if (districtModelList != null) {
                        for (int k = 0; k < districtModelList.size(); k++) {
                            DistrictModel districtModel = districtModelList.get(k);
                            districtModels1.add(districtModel);
                        }
                    }
                    // Added even when the city has no districts, so index j still lines up with
                    // the city list.
                    districtModels.add(districtModels1);
                }
            }
            // Empty lists are added for provinces without cities, keeping index i aligned with
            // options1Items; onOptionsSelect indexes by these positions.
            options2Items.add(cityModels);
            options3Items.add(districtModels);
        }
    }

    //显示城市选择器
    private void showAreaOptions() {
        // 选项选择器
        pvOptions = new OptionsPickerView(this);
        // 设置选择数据
        pvOptions.setPicker(options1Items, options2Items, options3Items, true);
        // 设置标题
        pvOptions.setTitle("选择城市");
        // 设置是否循环滚动
        pvOptions.setCyclic(false, false, false);
        // 设置默认选中的三级项目
        pvOptions.setSelectOptions(mProvinceIndex, mCityIndex, mAreaIndex);
        // 设置字体大小
        pvOptions.setTextSize(18);
        // 监听确定选择按钮
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            // The three arguments are the chosen positions in the province, city and district
            // lists.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // A province without cities or a city without districts leaves nothing to pick,
                // so the previous choice stays.
                if (options2Items.get(options1).isEmpty() || options3Items.get(options1).get(option2).isEmpty()) {
                    return;
                }
                // 返回的分别是三个级别选中的位置
                mProvinceIndex = options1;
                // Storing the positions makes the next showAreaOptions open on this choice.
                mCityIndex = option2;
                mAreaIndex = options3;
                // IDs come from the models; the displayed names come from getPickerViewText, the
                // same text the picker shows.
                mAreaID = options3Items.get(options1).get(option2).get(options3).getDistrictId();
                mAreaName = options3Items.get(options1).get(option2).get(options3).getPickerViewText();
                mCityID = options2Items.get(options1).get(option2).getCityId();
                mCityName = options2Items.get(options1).get(option2).getPickerViewText();
                mProvinceID = options1Items.get(options1).getProvinceId();
                mProvinceName = options1Items.get(options1).getPickerViewText();
                mCRNProvinceText.setText(mProvinceName);
                mCRNCityText.setText(mCityName);
                mCRNDistrictText.setText(mAreaName);
            }
        });
        // A new picker is built on every tap, but always from the same three lists.
        pvOptions.show();
    }


    /**
     * The title is set on every start, not just the first.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("编辑资料");
    }

    /**
     * A memory-cached bitmap is shown and saved right away. Otherwise BitmapCore downloads into
     * the view with the default image as placeholder; success saves the bitmap and sets
     * hasPicture, while failure shows the default image and leaves hasPicture unchanged.
     */
    private void loadHeadImg(final String url) {
        // 异步下载图片开始
        mCallback = new HttpCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, Bitmap bitmap) {
                super.onSuccess(headers, bitmap);
                // Writing the downloaded logo to head.png lets submission upload it as the current
                // logo.
                saveImg(bitmap);
                hasPicture = true;
            }

            @Override
            public void onFailure(int errorNo, final String strMsg) {
                super.onFailure(errorNo, strMsg);
                mCEIHeadImg.setImageResource(R.drawable.default_head_img);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        };
        // Memory-cache lookup by URL; a hit skips the network entirely.
        Bitmap bitmap_c = BitmapCore.getMemoryBitmap(url);
        if (bitmap_c != null) {
            mCEIHeadImg.setImageBitmap(bitmap_c);
            saveImg(bitmap_c);
            hasPicture = true;
        } else {
            // shouldCache(true) lets later visits hit the memory cache above.
            new BitmapCore.Builder()
                    .shouldCache(true).view(mCEIHeadImg).url(url)
                    .loadResId(R.drawable.default_head_img).callback(mCallback)
                    .doTask();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.com_edit_info_head_img_layout:
                // The keyboard is hidden before each popup or picker so it does not cover it.
                SystemTool.hideKeyBoard(this);
                showCameraPopWindow();
                break;
            case R.id.com_modify_info_submit:
                SystemTool.hideKeyBoard(this);
                // Values are trimmed but not checked here; empty strings are sent as they are.
                String email = mCEIEmailEdit.getText().toString().trim();
                String contactName = mCEIContactEdit.getText().toString().trim();
                String contactMobile = mCEIContactMobileEdit.getText().toString().trim();
                String detailAddress = mCRNDetailAddressEdit.getText().toString().trim();
                String comIntro = mCEIToComIntro.getText().toString().trim();
                requestModifyComInfo(email, contactName, contactMobile, detailAddress, comIntro);
                break;
            // Province, city and district layouts all open the same three-level picker.
            case R.id.company_register_next_city_choose_layout:
                SystemTool.hideKeyBoard(this);
                showAreaOptions();
                break;
            case R.id.company_register_next_district_choose_layout:
                SystemTool.hideKeyBoard(this);
                showAreaOptions();
                break;
            case R.id.company_register_next_province_choose_layout:
                SystemTool.hideKeyBoard(this);
                showAreaOptions();
                break;
        }
    }

    /**
     * The logo is required: without head.png on disk and hasPicture set, a toast is shown and no
     * request is made.
     */
    private void requestModifyComInfo(final String email, final String contactName, final String contactMobile, final String detailAddress, final String comIntro) {
        final File file = new File(mFilePath);
        if (!file.exists() || !hasPicture) {
            CommonUtils.showShortToast(getApplicationContext(), "请先上传企业LOGO");
            return;
        }
        // The upload blocks, so it runs on a plain thread and hands its result to the UI thread
        // with runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject companyAuth = new JSONObject();
                    // A null mUserModel throws here and is handled by the catch below, which shows
                    // the failure toast.
                    companyAuth.put("UserID", AppConfig.mUserModel.getUserID());
                    companyAuth.put("Email", email);
                    companyAuth.put("LinkMan", contactName);
                    companyAuth.put("LinkPhone", contactMobile);
                    // AreaId is sent as a number, either the stored, picked or default district.
                    companyAuth.put("AreaId", mAreaID);
                    companyAuth.put("Address", detailAddress);
                    companyAuth.put("CompanyProfile", comIntro);
                    companyAuth.put("DeviceType", "1");
                    companyAuth.put("Token", AppConfig.mUserModel.getToken());
                    companyAuth.put("ApiKey", "YOUR_API_KEY");

                    // cropFile stays null if the file has disappeared since the check on the UI
                    // thread.
                    File cropFile = null;
                    if (file.exists() && hasPicture) {
                        cropFile = file;
                    }

                    // Sends the JSON text under the "ParameKey" field together with the image file
                    // and returns the response body as a string.
                    final String result = TextPictureUploadUtils.uploadTextPictureData(CommonUtils.getRequestUrl("CompanyAuth"),
                            cropFile, "ParameKey", companyAuth.toString(), "CompanyAuth");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty reply, or one without "{", cannot be JSON and is reported
                            // as an upload failure.
                            if (TextUtils.isEmpty(result) || !result.contains("{")) {
                                CommonUtils.showShortToast(ComEditInfoActivity.this, "上传数据失败");
                                return;
                            }
                            Map<String, String> map = ParserUtils.parseCompanyAuth(result);
                            String apiState = map.get("ApiState");
                            String apiMsg = map.get("ApiMsg");
                            // Only "100" counts as success; other states go to
                            // dealWithFailureState.
                            if ("100".equals(apiState)) {
                                AppConfig.mUserModel.setEmail(email);
                                AppConfig.mUserModel.setCompanyProfile(comIntro);
                                // IsAudit, AuditName and CardFace are optional in the reply; each
                                // is copied only when non-empty, and CardFace becomes the company
                                // logo URL.
                                String isAudit = map.get("IsAudit");
                                if (!TextUtils.isEmpty(isAudit)) {
                                    AppConfig.mUserModel.setIsAudit(isAudit);
                                }
                                String auditName = map.get("AuditName");
                                if (!TextUtils.isEmpty(auditName)) {
                                    AppConfig.mUserModel.setAuditName(auditName);
                                }
                                String cardFace = map.get("CardFace");
                                if (!TextUtils.isEmpty(cardFace)) {
                                    AppConfig.mUserModel.setCompanyLogo(cardFace);
                                }

                                // 用提交的资料更新本地用户信息
                                AppConfig.mUserModel.setEmail(email);
                                AppConfig.mUserModel.setCompanyProfile(comIntro);
                                AppConfig.mUserModel.setLinkMan(contactName);
                                AppConfig.mUserModel.setLinkPhone(contactMobile);
                                AppConfig.mUserModel.setProvinceName(mProvinceName);
                                // IDs are stored as strings, so an unset ID is stored as "0".
                                AppConfig.mUserModel.setProvinceId(String.valueOf(mProvinceID));
                                AppConfig.mUserModel.setCityName(mCityName);
                                AppConfig.mUserModel.setCityId(String.valueOf(mCityID));
                                AppConfig.mUserModel.setAreaName(mAreaName);
                                AppConfig.mUserModel.setAreaId(String.valueOf(mAreaID));
                                AppConfig.mUserModel.setAddress(detailAddress);

                                // Key/value pairs persisted for the next launch; isAudit,
                                // auditName and cardFace may be null here when the reply left them
                                // out.
                                ParserUtils.saveSomeUserInfo(getApplicationContext(), "Email", email, "CompanyProfile", comIntro,
                                        "IsAudit", isAudit, "AuditName", auditName, "CompanyLogo", cardFace,
                                        "LinkMan", contactName, "LinkPhone", contactMobile, "AreaId", String.valueOf(mAreaID),
                                        "Address", detailAddress, "ProvinceName", mProvinceName, "CityName", mCityName, "AreaName", mAreaName, "", "");
                                CommonUtils.showShortToast(ComEditInfoActivity.this, apiMsg);
                                Intent intent = new Intent();
                                // RESULT_OK tells the caller that the profile changed.
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else {
                                // Non-success states are handed over with the state and message
                                // for shared handling.
                                CommonUtils.dealWithFailureState(ComEditInfoActivity.this, apiState, map.get("ApiMsg").toString());
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception from building the JSON or from the upload ends here; the toast
                    // is posted to the UI thread because this runs on the worker thread.
                    LoadingDialog.dismiss(ComEditInfoActivity.this);
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.showShortToast(ComEditInfoActivity.this, "上传数据失败");
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * The gallery path needs READ_EXTERNAL_STORAGE; 115 is the request code that
     * onRequestPermissionsResult matches.
     */
    public void requestReadStorageRuntimePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 115);
        } else {
            loadFolderAndImages();
        }
    }

    /**
     * The camera path needs both CAMERA and WRITE_EXTERNAL_STORAGE; either one missing asks for
     * both under request code 116.
     */
    public void requestCameraRuntimePermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            launchCamera();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, 116);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 115:
                // Requires exactly one result and a grant; an empty result array, as returned when
                // the request is interrupted, counts as denied.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadFolderAndImages();
                } else {
                    CommonUtils.showShortToast(this, getString(R.string.selector_permission_error));
                }
                break;
            case 116:
                // Both entries must be granted, in the order they were requested:
                // WRITE_EXTERNAL_STORAGE, then CAMERA.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    CommonUtils.showShortToast(this, getString(R.string.selector_permission_error));
                }
                break;
            default:
                break;
        }
    }

    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its full image into the crop's temp file, not head.png, so a cancelled
        // crop leaves the logo to upload as it was; result 3 then sends that file to the cropper.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        // Result 3 is handled in onActivityResult only when resultCode is RESULT_OK.
        startActivityForResult(intent, 3);
        // The popup closes after the camera is started.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Opens an image picker over external storage images; result 1 sends the picked Uri to the
     * cropper.
     */
    private void loadFolderAndImages() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // 取得相片后返回本画面
        startActivityForResult(intent, 1);
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    //显示相机弹窗
    private void showCameraPopWindow() {
        // The popup view is inflated again on each tap, and the buttons' listeners are set up for
        // that instance.
        mContentView = LayoutInflater.from(this).inflate(R.layout.pop_real_name_upload_picture, null);
        Button mPopCamera = (Button) mContentView.findViewById(R.id.pop_real_name_up_camera);
        Button mPopLocal = (Button) mContentView.findViewById(R.id.pop_real_name_up_local);
        Button mPopCancel = (Button) mContentView.findViewById(R.id.pop_real_name_up_cancel);

        mPopCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCameraRuntimePermissions();
            }
        });
        mPopLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestReadStorageRuntimePermission();
            }
        });
        mPopCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });

        // Full width, content height, anchored at the bottom of the window.
        mPopupWindow = new PopupWindow(mContentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background set, so a tap outside closes the
        // popup; the background color is semi-transparent.
        mPopupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.color55000000));
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * A landscape configuration has its orientation field changed to portrait before it reaches
     * super.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            KJLoger.debug("onConfigurationChanged===========ORIENTATION_LANDSCAPE");
            newConfig.orientation = Configuration.ORIENTATION_PORTRAIT; //强制改回竖屏
            newConfig.setTo(newConfig);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            KJLoger.debug("onConfigurationChanged===========ORIENTATION_PORTRAIT");
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Flow: 1 (gallery) starts the crop on the picked image; 2 (crop) reads mImageUri back through
     * showImg; 3 (camera) sends mImageUri to getImg, which starts the crop. Codes 1 and 2 ignore
     * resultCode and return on a missing Intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (data == null || data.getData() == null) {
                return;
            }
            Uri imageUri = data.getData();
            // cutImg returns mImageUri itself, so this assignment keeps the same temp Uri.
            mImageUri = cutImg(imageUri);
        }
        // 裁剪图片回调
        if (requestCode == 2) {
            // A crop that returns no Intent is treated as cancelled and leaves the current logo.
            if (data == null) {
                return;
            }
            if (mImageUri != null) {
                showImg(mImageUri);
            }
        }
        // 调用系统相机回调 (a cancelled camera has taken no photo)
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // Only a confirmed capture goes on to cropping.
            getImg(mImageUri);
        }
    }


    //将裁剪后的图片设置到界面
    private void showImg(Uri uri_bitmap) {
        try {
            // The cropped image is read back from mImageUri and saved as head.png before
            // hasPicture is set; one that cannot be decoded leaves the previous image.
            InputStream inputStream = getContentResolver().openInputStream(uri_bitmap);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap != null) {
                saveImg(bitmap);
                mCEIHeadImg.setImageBitmap(bitmap);
                hasPicture = true;
            }
            // The stream is closed after decoding; an open or read failure is only logged, and the
            // previous image and hasPicture stay as they were.
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    //将拍照的图片裁剪
    private void getImg(Uri uri_bitmap) {
        try {
            // Opening the file first means a missing capture raises FileNotFoundException and the
            // crop is skipped.
            InputStream inputStream = getContentResolver().openInputStream(uri_bitmap);
            // The crop reads the captured temp file and writes back into the same Uri.
            cutImg(uri_bitmap);
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //保存图片到本地
    private void saveImg(Bitmap bmp) {
        // Overwrites head.png in place; the PNG quality value 100 has no effect because PNG is
        // lossless.
        File file = new File(mFilePath);
        try {
            if (!file.exists()) {
                // Creates the file when missing, so the first save and later saves take the same
                // path.
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            // A failed write is only logged; if head.png was never created, submission is blocked
            // by its exists() check.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    //裁剪图片
    private Uri cutImg(Uri uri_bitmap) {
        // Asks the system crop screen to crop at a 300:301 aspect ratio and produce a 300×301
        // pixel image. With return-data false, the result is written to mImageUri rather than
        // returned in the Intent, which is why showImg reads it back from that Uri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri_bitmap, "image/*");
        intent.putExtra("crop", "true");// 使图片处于可裁剪状态
        intent.putExtra("aspectX", 300); // 裁剪框比例
        intent.putExtra("aspectY", 301);
        intent.putExtra("outputX", 300); // 输出图片大小
        intent.putExtra("outputY", 301);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("scale", true);// 设置使图片不被黑边包含
        // Result 2 leads to showImg in onActivityResult.
        startActivityForResult(intent, 2);
        return mImageUri;
    }

    @Override
    protected void onBackClick() {
        // No result is set, so the caller gets the default RESULT_CANCELED.
        super.onBackClick();
        finish();
    }
}
