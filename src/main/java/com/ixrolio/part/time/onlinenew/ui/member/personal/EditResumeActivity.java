/*
 * Loads a member's résumé from JSON passed in the launching intent, lets the user edit it, and
 * saves it with a JSON POST. Choice fields use wheel pickers: height and weight lists built
 * locally, schools fetched once and cached, and a province/city/district picker fed from area data
 * cached app-wide in AppConfig. The head-image album is a horizontal grid whose entries can be
 * previewed, made default or deleted through server calls. New images come from the camera or
 * gallery, go through a system crop, are saved as PNG and uploaded on a background thread. The
 * album list is shared with later screens through AppConfig.tempHeadImgModelList, which is written
 * before leaving for the camera or gallery and after each album change.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.Manifest;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.PerHeadImgAdapter;
import com.ixrolio.part.time.onlinenew.model.CityModel;
import com.ixrolio.part.time.onlinenew.model.DistrictModel;
import com.ixrolio.part.time.onlinenew.model.HeadImgModel;
import com.ixrolio.part.time.onlinenew.model.ProvinceModel;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.utils.PickerUtils;
import com.ixrolio.part.time.onlinenew.utils.TextPictureUploadUtils;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.ixrolio.part.time.onlinenew.widget.pickerview.OptionsPickerView;
import com.ixrolio.part.time.onlinenew.widget.pickerview.TimePickerView;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;
import org.kymjs.kjframe.widget.MyGridView;

/**
 * Screen for editing a personal résumé; the title bar's right-hand text acts as the save button
 * and lands in onMenuClick.
 */
public class EditResumeActivity extends TitleBarActivity {

    /**
     * click = true routes taps on this view to widgetClick, where it opens the camera/gallery
     * popup; every other click = true field is handled the same way.
     */
    @BindView(id = R.id.edit_resume_top_camera_img, click = true)
    private ImageView mEditRCameraImg; //头像摄像头

    /**
     * One column per album image; setGridWith sizes it, so the grid grows sideways instead of
     * wrapping.
     */
    @BindView(id = R.id.edit_resume_top_head_grid)
    private MyGridView mEditRHeadGrid;

    @BindView(id = R.id.edit_resume_name_edit)
    private EditText mEditRName;             //姓名

    @BindView(id = R.id.edit_resume_male_btn)
    private RadioButton mEditRMaleBtn;       //性别男

    @BindView(id = R.id.edit_resume_female_btn)
    private RadioButton mEditRFemaleBtn;     //性别 女

    @BindView(id = R.id.edit_resume_birth_date_layout,click = true)
    private RelativeLayout mEditRBirthLayout; //出生年月

    @BindView(id = R.id.edit_resume_birth_date_text)
    private TextView mEditRBirthDate;        //出生年月时间

    @BindView(id = R.id.edit_resume_height_layout,click = true)
    private RelativeLayout mEditRHeightLayout;//身高

    @BindView(id = R.id.edit_resume_height_text)
    private TextView mEditRHeight;           //身高编辑

    @BindView(id = R.id.edit_resume_weight_layout,click = true)
    private RelativeLayout mEditRWeightLayout; //体重

    @BindView(id = R.id.edit_resume_weight_text)
    private TextView mEditRWeight;            //体重编辑

    @BindView(id = R.id.edit_resume_graduated_btn)
    private RadioButton mEditRGraduatedBtn;    //毕业

    @BindView(id = R.id.edit_resume_studying_btn)
    private RadioButton mEditRStudyingBtn;    //在读

    @BindView(id = R.id.edit_resume_school_layout,click = true)
    private RelativeLayout mEditRSchoolLayout; //选择学校

    @BindView(id = R.id.edit_resume_school_text)
    private TextView mEditRSchool;           //学校编辑

    @BindView(id = R.id.edit_resume_address_province_layout,click = true)
    private RelativeLayout mEditRProvinceLayout; //所在地区

    @BindView(id = R.id.edit_resume_address_province_text)
    private TextView mEditRProvince;           // 省编辑

    @BindView(id = R.id.edit_resume_address_city_layout,click = true)
    private RelativeLayout mEditRCityLayout;

    @BindView(id = R.id.edit_resume_address_city_text)
    private TextView mEditRCity;

    @BindView(id = R.id.edit_resume_address_district_layout,click = true)
    private RelativeLayout mEditRDistrictLayout;

    @BindView(id = R.id.edit_resume_address_district_text)
    private TextView mEditRDistrict;

    @BindView(id = R.id.edit_resume_email_edit)
    private EditText mEditREmail;            //邮箱

    @BindView(id = R.id.edit_resume_qq_edit)
    private EditText mEditRQQ;            //QQ号码

    @BindView(id = R.id.edit_resume_phone_edit)
    private EditText mEditRPhone;            //手机号码

    @BindView(id = R.id.edit_resume_self_intro_edit)
    private EditText mEditRSelfIntro;       //自我评价

    /**
     * Created in getIntentData around mHeadImgModelList and refreshed through refreshAfterClick
     * after each upload, default change or delete.
     */
    private PerHeadImgAdapter mPerHeadImgAdapter;
    /**
     * Rebuilt with a fresh content view on every grid tap, so it always acts on the image that was
     * tapped.
     */
    private PopupWindow mHeadImgPopWindow;
    private View mHeadImgConView;

    /**
     * Picker choices as plain strings; the height and weight lists are built in initChooseData,
     * while the school list stays null until the first successful SearchSchool response.
     */
    private ArrayList<String> mHeightList,mWeightList,mSchoolList;
    /**
     * Crop output target; initData points it at a fixed file URI, and cutImg passes it as the
     * crop's EXTRA_OUTPUT so showImg can read the cropped image back.
     */
    private Uri mImageUri;
    /**
     * Preselected wheel positions; -1 means the current text did not match any list entry, e.g. a
     * stored height outside 100..250.
     */
    private int mHeightIndex=-1,mWeightIndex=-1,mSchoolIndex=-1;

    /**
     * Camera/gallery chooser from showCameraPopWindow; launchCamera and loadFolderAndImages
     * dismiss it, so they rely on it having been created first.
     */
    private PopupWindow mPopupWindow;
    private View mContentView;
    /**
     * Holds both the full camera photo and, after cropping, the PNG written by saveImg;
     * uploadHeadImg sends whatever is at this path.
     */
    private String mFilePath;
    /**
     * Three parallel lists for the area picker: options1Items[i] is a province, options2Items[i]
     * its cities, options3Items[i][j] the districts of city j.
     */
    private ArrayList<ProvinceModel> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<CityModel>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<DistrictModel>>> options3Items = new ArrayList<>();
    /**
     * The album shown in the grid; it may be the very list object held in
     * AppConfig.tempHeadImgModelList, so edits here are visible there too.
     */
    private List<HeadImgModel> mHeadImgModelList;
    private List<ProvinceModel> mProvinceModelList;
    private OptionsPickerView pvOptions;
    /**
     * District ID sent as AreaID when saving; 0 means none known yet, which makes showArea choose
     * the first district.
     */
    private int mAreaID;
    /**
     * Picker positions of the current area, set by showArea's search or by a picker confirm, and
     * fed back into setSelectOptions.
     */
    private int mProvinceIndex,mCityIndex,mAreaIndex;
    /**
     * Raw résumé JSON from the intent extra "perInfoJsonStr".
     */
    private String mPerInfoJsonStr;

    @Override
    public void setRootView() {
        // setRootView supplies the layout, which the @BindView fields are then bound from.
        setContentView(R.layout.activity_edit_resume);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Set on every onStart, so the title and the save label come back whenever the screen
        // returns to view.
        mTvTitle.setText(getString(R.string.edit_resume));
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText(R.string.save);
    }

    @Override
    public void initData() {
        super.initData();

        // The camera's EXTRA_OUTPUT and the cropped PNG share this path, so a later crop
        // overwrites the raw camera photo.
        mFilePath = FileUtils.getSavePath("PartTimeOnlineNew/images")+"/head.png";
        mImageUri = Uri.parse("file:///sdcard/temp.png");

        // Order matters: getIntentData must fill the height and weight views before initChooseData
        // reads them to find the wheel indices.
        getIntentData();
        initChooseData();
    }

    /**
     * Parses the résumé JSON and fills every form view; nothing is filled unless ApiState is
     * "100". Each value is read with toString, so the parser's map must contain every key used
     * here.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if(intent!=null){
            mPerInfoJsonStr = intent.getStringExtra("perInfoJsonStr");
            Map<String,Object> personalResumeMap = ParserUtils.parsePersonalResume(mPerInfoJsonStr);
            // A "100" ApiState is the success branch checked by each response handler in this
            // class.
            if("100".equals(personalResumeMap.get("ApiState").toString())){
                String realName = personalResumeMap.get("RealName").toString();
                mEditRName.setText(realName);
                // Puts the cursor after the prefilled name rather than before it.
                mEditRName.setSelection(realName.length());
                // Gender "1" checks male; any other value, including an empty one, checks female.
                if(personalResumeMap.get("Gender").toString().equals("1")){
                    mEditRMaleBtn.setChecked(true);
                }else{
                    mEditRFemaleBtn.setChecked(true);
                }
                mEditRBirthDate.setText(personalResumeMap.get("Birthday").toString());
                // Units are added only for non-empty values, so "170" shows as "170cm" while an
                // empty height stays empty; initChooseData and onMenuClick strip the units off
                // again.
                if(!TextUtils.isEmpty(personalResumeMap.get("Height").toString())){
                    mEditRHeight.setText(personalResumeMap.get("Height").toString()+"cm");
                }
                if(!TextUtils.isEmpty(personalResumeMap.get("Weight").toString())){
                    mEditRWeight.setText(personalResumeMap.get("Weight").toString()+"kg");
                }
                mEditRProvince.setText(personalResumeMap.get("ProvinceName").toString());
                mEditRCity.setText(personalResumeMap.get("CityName").toString());
                mEditRDistrict.setText(personalResumeMap.get("AreaName").toString());

                // Parsed only when non-empty, so a blank AreaID leaves mAreaID at 0 and showArea
                // later falls back to the first district.
                String areaIdStr = personalResumeMap.get("AreaID").toString();
                KJLoger.debug("=======areaID:"+areaIdStr);
                if(!TextUtils.isEmpty(areaIdStr)){
                    mAreaID = Integer.valueOf(areaIdStr);
                }
                // EducationLevel "1" checks "studying"; anything else checks "graduated".
                // onMenuClick maps these back to "1" and "2".
                if(personalResumeMap.get("EducationLevel").toString().equals("1")){
                    mEditRStudyingBtn.setChecked(true);
                }else{
                    mEditRGraduatedBtn.setChecked(true);
                }
                mEditRSchool.setText(personalResumeMap.get("GraduateSchool").toString());
                mEditREmail.setText(personalResumeMap.get("Email").toString());
                mEditRQQ.setText(personalResumeMap.get("QQ").toString());
                // The phone field is filled from UserName, and onMenuClick sends it back as
                // Mobile.
                mEditRPhone.setText(personalResumeMap.get("UserName").toString());
                mEditRSelfIntro.setText(personalResumeMap.get("SelfIntroduction").toString());
                //头像
                mHeadImgModelList = (List<HeadImgModel>) personalResumeMap.get("headImgModelList");
                // A list left in AppConfig by this screen (before the camera/gallery or after an
                // album change) wins over the one in the intent, so a later instance starts from
                // the latest album.
                if(AppConfig.tempHeadImgModelList!=null){
                    mHeadImgModelList = AppConfig.tempHeadImgModelList;
                }
                mEditRHeadGrid.setHaveScrollbar(false);
                // An empty or null album gives a zero-width grid with zero columns.
                if(mHeadImgModelList!=null&&mHeadImgModelList.size()>0){
                    setGridWith(mHeadImgModelList.size());
                }else{
                    setGridWith(0);
                }
                mPerHeadImgAdapter = new PerHeadImgAdapter(this,mHeadImgModelList);
                mEditRHeadGrid.setAdapter(mPerHeadImgAdapter);
                // The position is passed into the popup, which reads that entry's album ID and
                // default flag when it opens.
                mEditRHeadGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        showHeadImgPopWindow(mHeadImgModelList,position);
                    }
                });

            }

        }
    }

    /**
     * Width is 78 dp per image times the image count. E.g. if dip2px gives 156 px for 78 dp, three
     * images make a 468 px grid with three columns. Called again whenever the album size changes.
     */
    private void setGridWith(int size) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mEditRHeadGrid.getLayoutParams();
        layoutParams.width=DensityUtils.dip2px(getApplicationContext(),78)*size;
        mEditRHeadGrid.setNumColumns(size);
        mEditRHeadGrid.setLayoutParams(layoutParams);
    }


    /**
     * Builds the height and weight choices, finds the current values in them, then loads area data
     * from the AppConfig cache or from the server.
     */
    private void initChooseData() {
        //初始化身高
        mHeightList = new ArrayList<>();
        // 151 entries from "100" to "250", so a stored "170" lands at index 70.
        for(int i=100;i<=250;i++){
            mHeightList.add(String.valueOf(i));
        }
        // Reads the text set by getIntentData; a value such as "170.5" or "90" is not in the list
        // and gives index -1.
        String heightStr = mEditRHeight.getText().toString().replace("cm","");
        if(!TextUtils.isEmpty(heightStr)){
            mHeightIndex=mHeightList.indexOf(heightStr);
        }
        //初始化体重
        mWeightList = new ArrayList<>();
        // 111 entries from "40" to "150"; "65" gives index 25.
        for(int i=40;i<=150;i++){
            mWeightList.add(String.valueOf(i));
        }
        String weightStr = mEditRWeight.getText().toString().replace("kg","");
        if(!TextUtils.isEmpty(weightStr)){
            mWeightIndex = mWeightList.indexOf(weightStr);
        }
        //省市区
        if(AppConfig.mAreaDataMap==null){
            requestAreaList();
        }else{
            mProvinceModelList = (List<ProvinceModel>) AppConfig.mAreaDataMap.get("provinceModelList");
            // showArea runs before initChooseAreaData; it only reads the province list and sets
            // the text and indices, and the picker lists are built afterwards.
            showArea(mProvinceModelList);
            initChooseAreaData();
        }
    }

    /**
     * Called after a crop returns. It uploads mFilePath only when the file exists and showImg has
     * decoded a crop; otherwise a toast asks for a photo first.
     */
    private void uploadHeadImg() {
        final File file = new File(mFilePath);
        if(!file.exists()||!hasPicture){
            CommonUtils.showShortToast(getApplicationContext(),"请先上传照片");
        }else{
            // The multipart upload blocks, so it runs on a plain thread, and every view or list
            // update is posted back with runOnUiThread.
            new Thread(){
                @Override
                public void run() {
                    try {
                        final String uploadUrl = CommonUtils.getRequestUrl("UploadPhoto");
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
                        jsonObject.put("DeviceType", "1");
                        jsonObject.put("Token",AppConfig.mUserModel.getToken());
                        jsonObject.put("ApiKey", "YOUR_API_KEY");
                        final String jsonParamsStr = jsonObject.toString();
                        // Sends the PNG together with the JSON parameters under the "ParameKey"
                        // field; the raw response string, or empty, comes back.
                        final String result = TextPictureUploadUtils.uploadTextPictureData(uploadUrl,file,"ParameKey",jsonParamsStr,"UploadPhoto");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The response is parsed only if it looks like JSON (non-empty and
                                // containing "{"); anything else ends in the failure toast.
                                if(!TextUtils.isEmpty(result)&&result.contains("{")){
                                    Map<String, Object> map = ParserUtils.parseUploadHeadImg(result);
                                    String apiState = map.get("ApiState").toString();
                                    String resultMsg = map.get("ApiMsg").toString();
                                    if("100".equals(apiState)){
                                        // The returned model becomes the avatar: it is saved to
                                        // local user info and to the in-memory user, every
                                        // existing entry's isDefault is cleared, and the model is
                                        // appended to the end of the grid.
                                        if(map.get("defaultImgModel")!=null){
                                            HeadImgModel headImgModel = (HeadImgModel) map.get("defaultImgModel");
                                            ParserUtils.saveSomeUserInfo(getApplicationContext(),"Avatar", headImgModel.getAvatar());
                                            AppConfig.mUserModel.setAvatar(headImgModel.getAvatar());
                                            // Re-reads the shared list, which launchCamera or
                                            // loadFolderAndImages stored before leaving, so the
                                            // append goes to that list.
                                            if (AppConfig.tempHeadImgModelList!=null){
                                                mHeadImgModelList = AppConfig.tempHeadImgModelList;
                                            }
                                            if(mHeadImgModelList!=null&&mHeadImgModelList.size()>0){
                                                for(int i=0;i<mHeadImgModelList.size();i++){
                                                    mHeadImgModelList.get(i).setIsDefault("0");
                                                }
                                            }
                                            // A null album skips the append, so the grid is not
                                            // updated even though the avatar was saved.
                                            if(mHeadImgModelList!=null){
                                                mHeadImgModelList.add(headImgModel);
                                                setGridWith(mHeadImgModelList.size());
                                                mPerHeadImgAdapter.refreshAfterClick(mHeadImgModelList);
                                            }
                                        }
                                        CommonUtils.showShortToast(EditResumeActivity.this,resultMsg);
                                    }else{
                                        CommonUtils.dealWithFailureState(EditResumeActivity.this,apiState, map.get("ApiMsg").toString());
                                    }
                                }else{
                                    CommonUtils.showShortToast(EditResumeActivity.this,"上传数据失败");
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Failures while building the parameters or posting are only logged; the
                        // dialog dismiss is the sole reaction.
                        LoadingDialog.dismiss(EditResumeActivity.this);
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }
    /**
     * Three area rows share one picker, and the other rows open their own pickers. Each selection
     * callback writes the text and remembers the position for the next open.
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        switch (v.getId()){
            case R.id.edit_resume_address_city_layout:
                showAreaOptions();
                break;
            case R.id.edit_resume_address_district_layout:
                showAreaOptions();
                break;
            case R.id.edit_resume_address_province_layout:
                showAreaOptions();
                break;
            case R.id.edit_resume_birth_date_layout:
                // The selected date comes back already formatted as yyyy-MM-dd and goes into the
                // view as is; onMenuClick sends that text as Birthday.
                PickerUtils.alertTimerPicker(this, TimePickerView.Type.YEAR_MONTH_DAY, 100, 1, new Date(), "yyyy-MM-dd", new PickerUtils.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String currentDateStr) {
                        mEditRBirthDate.setText(currentDateStr);
                    }
                });
                break;
            case R.id.edit_resume_height_layout:
                // The position chosen is stored so the wheel reopens on it; the view shows e.g.
                // "175cm", which onMenuClick strips back to "175".
                PickerUtils.alertBottomWheelOption(this, mHeightList, mHeightIndex, new PickerUtils.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int position) {
                        mHeightIndex = position;
                        mEditRHeight.setText(mHeightList.get(position).toString() + "cm");
                    }
                });
                break;
            // The first tap fetches schools and opens the picker from the response; later taps
            // reuse the cached list without a request.
            case R.id.edit_resume_school_layout:
                if(mSchoolList!=null){
                    showChooseSchool(mSchoolList,mSchoolIndex);
                }else{
                    requestSchoolList();
                }
                break;
            case R.id.edit_resume_top_camera_img:
                showCameraPopWindow();
                break;
            case R.id.edit_resume_weight_layout:
                PickerUtils.alertBottomWheelOption(this, mWeightList, mWeightIndex, new PickerUtils.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int position) {
                        mWeightIndex = position;
                        mEditRWeight.setText(mWeightList.get(position).toString() + "kg");
                    }
                });
                break;
        }
    }

    /**
     * Flattens the province tree into the three picker lists. It only appends, so it must run once
     * per instance; both of its callers run after the province list is set. A province without
     * cities adds empty lists at both inner levels, which keeps all three lists aligned by index.
     */
    private void initChooseAreaData() {
        //三级选项数据
        if(mProvinceModelList!=null&&mProvinceModelList.size()>0){
            for(int i=0;i<mProvinceModelList.size();i++){
                ProvinceModel provinceModel = mProvinceModelList.get(i);
                options1Items.add(provinceModel);

                List<CityModel> cityModelList = provinceModel.getCityModelList();
                ArrayList<CityModel> cityModelArrayList = new ArrayList<>();
                ArrayList<ArrayList<DistrictModel>> arrayList = new ArrayList<>();
                if(cityModelList!=null){
                    for(int j=0;j<cityModelList.size();j++){
                        CityModel cityModel=cityModelList.get(j);
                        cityModelArrayList.add(cityModel);

                        List<DistrictModel> districtModelList = cityModel.getDistrictModelList();
                        ArrayList<DistrictModel> districtModelArrayList = new ArrayList<>();
                        if(districtModelList!=null){
                            for(int k=0;k<districtModelList.size();k++){
                                DistrictModel districtModel = districtModelList.get(k);
                                districtModelArrayList.add(districtModel);
                            }
                        }
                        // A city with no districts still adds an empty list, so
                        // options3Items[i][j] always exists for each city j.
                        arrayList.add(districtModelArrayList);
                    }
                }
                options2Items.add(cityModelArrayList);
                options3Items.add(arrayList);
            }
        }
    }

    /**
     * Builds a new picker on every open, preselected at the stored indices. On confirm the three
     * positions index straight into the parallel lists; e.g. (2,0,5) sets mAreaID from
     * options3Items[2][0][5] and writes the matching names.
     */
    private void showAreaOptions() {
        //选项选择器
		pvOptions = new OptionsPickerView(this);
		pvOptions.setPicker(options1Items, options2Items, options3Items,true);
		pvOptions.setTitle("选择城市");
		//设置是否循环滚动
		pvOptions.setCyclic(false, false, false);
		// Indices start at 0 and are moved by showArea or an earlier confirm, so the picker
		// reopens on the current area.
		pvOptions.setSelectOptions(mProvinceIndex, mCityIndex, mAreaIndex);
		pvOptions.setTextSize(18);
		//监听确定选择按钮
		pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int options2, int options3) {
				// 返回的分别是三个级别的选中位置
                mProvinceIndex = options1;
                mCityIndex = options2;
                mAreaIndex =options3;

				// Only the district ID is kept; the province and city are shown but never sent.
				mAreaID = options3Items.get(options1).get(options2).get(options3).getDistrictId();
				mEditRProvince.setText(options1Items.get(options1).getPickerViewText());
				mEditRCity.setText(options2Items.get(options1).get(options2).getPickerViewText());
				mEditRDistrict.setText(options3Items.get(options1).get(options2).get(options3).getPickerViewText());
			}
		});
		pvOptions.show();
    }
    /**
     * Sets the shown area and picker indices from mAreaID. A positive ID is searched province by
     * province; zero selects the first district of the first city of the first province and adopts
     * its ID.
     */
    private void showArea(List<ProvinceModel> provinceModelList) {
        if(provinceModelList!=null&&provinceModelList.size()>0){
            ProvinceModel provinceM;
            CityModel cityM;
            DistrictModel districtM;
            if(mAreaID>0){
                //找出与地区ID匹配的省市区
                OUTER : for(int i=0;i<provinceModelList.size();i++){
                    // Provinces or cities with null or empty child lists are skipped during the
                    // search.
                    provinceM = provinceModelList.get(i);
                    List<CityModel> cityModelList = provinceM.getCityModelList();
                    if(cityModelList!=null&&!cityModelList.isEmpty()){
                        for(int j=0;j<cityModelList.size();j++){
                            cityM = cityModelList.get(j);
                            List<DistrictModel> districtModelList = cityM.getDistrictModelList();
                            if(districtModelList!=null&&!districtModelList.isEmpty()){
                                for(int k=0;k<districtModelList.size();k++){
                                    districtM = districtModelList.get(k);
                                    // E.g. mAreaID 1205 found as district 4 of city 1 in province
                                    // 3 sets the indices to (3,1,4). If no district matches, the
                                    // names from the intent stay and the indices stay where they
                                    // were.
                                    if(mAreaID==districtM.getDistrictId()){
                                        mEditRProvince.setText(provinceM.getProvinceName());
                                        mEditRCity.setText(cityM.getCityName());
                                        mEditRDistrict.setText(districtM.getDistrictName());
                                        mProvinceIndex=i;
                                        mCityIndex=j;
                                        mAreaIndex=k;
                                        KJLoger.debug("=====mProvinceIndex+mCityIndex+mAreaIndex:"+mProvinceIndex+"+"+mCityIndex+"+"+mAreaIndex);
                                        // The labelled break leaves all three loops at the first
                                        // match.
                                        break OUTER;
                                    }
                                }
                            }
                        }
                    }
                }
            }else{
                //默认，第一个
                provinceM = provinceModelList.get(0);
                // The first-entry fallback applies only if the first province has a city and that
                // city has a district; otherwise mAreaID stays 0 and nothing is shown.
                List<CityModel> cityModelList = provinceM.getCityModelList();
                if(cityModelList!=null&&!cityModelList.isEmpty()){
                    cityM = cityModelList.get(0);
                    List<DistrictModel> districtList = cityM.getDistrictModelList();
                    // From here mAreaID is non-zero, so a save sends this default district.
                    if(districtList!=null&&!districtList.isEmpty()){
                        districtM = districtList.get(0);
                        mAreaID = districtM.getDistrictId();
                        mEditRProvince.setText(provinceM.getProvinceName());
                        mEditRCity.setText(cityM.getCityName());
                        mEditRDistrict.setText(districtM.getDistrictName());
                        mProvinceIndex=0;
                        mCityIndex=0;
                        mAreaIndex=0;
                    }
                }
            }
        }
    }

    /**
     * Fetches the full province/city/district tree. Without a network it returns at once, leaving
     * the picker lists empty for this instance.
     */
    private void requestAreaList() {
        if (!SystemTool.checkNet(this.getApplicationContext())) {
            CommonUtils.showShortToast(this.getApplicationContext(), this.getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("ApiKey","YOUR_API_KEY");
            String url = CommonUtils.getRequestUrl("SearchSystemArea");
            LoadingDialog.show(this);

            final HttpParams httpParams = new HttpParams();
            httpParams.putJsonParams(jsonParams.toString());
            // RxVolley calls onSuccess on success and onFailure on error, and onFinish dismisses
            // the dialog shown just above.
            RxVolley.jsonPost(url, httpParams, new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    KJLoger.debug("=====onSuccess:" + result);
                    Map<String, Object> provinceAreaListMap = ParserUtils.parseGetAreaList(result);
                    String apiState = provinceAreaListMap.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        // The whole parsed map is cached app-wide, so initChooseData in later
                        // instances reads it instead of asking the server again.
                        AppConfig.mAreaDataMap = provinceAreaListMap;
                        mProvinceModelList = (List<ProvinceModel>) AppConfig.mAreaDataMap.get("provinceModelList");
                        showArea(mProvinceModelList);
                        initChooseAreaData();
                    } else {
                        CommonUtils.showShortToast(EditResumeActivity.this, provinceAreaListMap.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // Dismisses the loading dialog shown before the post.
                    LoadingDialog.dismiss(EditResumeActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(EditResumeActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //选择学校
    private void showChooseSchool(final ArrayList<String> list, int index) {
        // An empty or null list opens nothing.
        if(list!=null&&list.size()>0){
            PickerUtils.alertBottomWheelOption(this, list, index, new PickerUtils.OnWheelViewClick() {
                @Override
                public void onClick(View view, int position) {
                    // Stores the chosen position so the wheel reopens on it.
                    mSchoolIndex = position;
                    mEditRSchool.setText(list.get(position).toString());
                }
            });
        }
    }

    //获取学校列表
    private void requestSchoolList() {
        // Without a network the school row does nothing beyond a toast, and mSchoolList stays null
        // so the next tap tries again.
        if (!SystemTool.checkNet(this.getApplicationContext())) {
            CommonUtils.showShortToast(this.getApplicationContext(), this.getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("DeviceType","1");
            jsonParams.put("ApiKey","YOUR_API_KEY");
            String url = CommonUtils.getRequestUrl("SearchSchool");
            LoadingDialog.show(this);

            final HttpParams httpParams = new HttpParams();
            httpParams.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(url, httpParams, new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    KJLoger.debug("=====onSuccess:" + result);
                    Map<String, Object> map = ParserUtils.parseGetSchoolList(result);
                    String apiState = map.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        // Only the list of names is used; the school map is read but not kept.
                        ArrayList<String> schoolList = (ArrayList<String>) map.get("schoolList");
                        Map<String,Object> schoolMap = (Map<String, Object>) map.get("schoolMap");
                        mSchoolList = schoolList;
                        // Finds the current school in the fetched list so the wheel opens on it; a
                        // name missing from the list gives -1.
                        if(!TextUtils.isEmpty(mEditRSchool.getText().toString())){
                            mSchoolIndex = schoolList.indexOf(mEditRSchool.getText().toString());
                        }
                        showChooseSchool(mSchoolList,mSchoolIndex);
                    } else {
                        CommonUtils.showShortToast(EditResumeActivity.this, map.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(EditResumeActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(EditResumeActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Save action from the title bar: it collects the form, checks it in order (name, birthday,
     * email, QQ, mobile), stops at the first failure with a toast, and posts only if every check
     * passes.
     */
    @Override
    protected void onMenuClick() {
        super.onMenuClick();

        // Female checked gives "2"; any other state, including neither button checked, gives "1".
        String sex = mEditRFemaleBtn.isChecked()?"2":"1";
        String realName = mEditRName.getText().toString().trim();
        String birthday = mEditRBirthDate.getText().toString().trim();
        // Strips the units the pickers add, so "170cm" is sent as "170"; a height never set is
        // sent as an empty string.
        String height = mEditRHeight.getText().toString().trim().replace("cm","");
        String weight = mEditRWeight.getText().toString().trim().replace("kg","");
        // Sent as "0" if no area was ever found or chosen.
        String areaId =String.valueOf(mAreaID);
        // Studying gives "1"; otherwise "2", matching how getIntentData reads EducationLevel.
        String educationLevel = mEditRStudyingBtn.isChecked()?"1":"2";
        String graduateSchool = mEditRSchool.getText().toString();
        String email = mEditREmail.getText().toString().trim();
        String qq =mEditRQQ.getText().toString().trim();
        String mobile = mEditRPhone.getText().toString().trim();
        String selfIntroduction=mEditRSelfIntro.getText().toString();

        if(TextUtils.isEmpty(realName)){
            CommonUtils.showShortToast(this.getApplicationContext(),"请输入姓名");
            return;
        }
        if(TextUtils.isEmpty(birthday)){
            CommonUtils.showShortToast(this.getApplicationContext(),"请选择出生日期");
            return;
        }
        // Email is optional; it is checked only when something was typed.
        if(!TextUtils.isEmpty(email)&&!StringUtils.isEmail(email)){
            CommonUtils.showShortToast(this.getApplicationContext(),"请输入正确格式的邮箱");
            return;
        }
        // QQ is optional, but when present it must be 5 to 11 characters: "1234" and a
        // 12-character entry fail, "12345" passes.
        if(!TextUtils.isEmpty(qq)&&(qq.length()<5||qq.length()>11)){
            CommonUtils.showShortToast(this.getApplicationContext(),"请输入5-11位QQ号");
            return;
        }
        // Mobile is always checked, so an empty phone field blocks the save.
        if(!CommonUtils.isMobileNum(mobile)){
            CommonUtils.showShortToast(this.getApplicationContext(),"请输入正确格式的手机号");
            return;
        }
        //保存修改
        requestSaveEditResume(sex,realName,birthday,height,weight,areaId,educationLevel,graduateSchool,email,qq,mobile,selfIntroduction);
    }

    /**
     * Posts the edited résumé to ModfiyUserInfo with the current user's ID and token. On a "100"
     * state it updates the stored real name and opens PersonalInfoActivity; other states go to
     * dealWithFailureState.
     */
    private void requestSaveEditResume(final String sex,final String realName, String birthday, String height, String weight, String areaId, String educationLevel, String school, String email, String qq, String mobile, String selfIntro) {
        if (!SystemTool.checkNet(this.getApplicationContext())) {
            CommonUtils.showShortToast(this.getApplicationContext(), this.getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("RealName",realName);
            jsonParams.put("Gender",sex);
            jsonParams.put("Birthday",birthday);
            jsonParams.put("Height",height);
            jsonParams.put("Weight",weight);
            jsonParams.put("AreaID",areaId);
            jsonParams.put("EducationLevel",educationLevel);
            jsonParams.put("GraduateSchool",school);
            jsonParams.put("Email",email);
            jsonParams.put("QQ",qq);
            jsonParams.put("Mobile",mobile);
            jsonParams.put("SelfIntroduction",selfIntro);
            jsonParams.put("DeviceType","1");
            jsonParams.put("Token",AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey","YOUR_API_KEY");
            String url = CommonUtils.getRequestUrl("ModfiyUserInfo");
            LoadingDialog.show(this);

            final HttpParams httpParams = new HttpParams();
            httpParams.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(url, httpParams, new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    KJLoger.debug("=====onSuccess:" + result);
                    Map<String, String> map = ParserUtils.parseStateMsg(result);
                    String apiState = map.get("ApiState");
                    if ("100".equals(apiState)) {
                        //保存已登录的用户信息到本地配置文件和当前运行状态变量
                        ParserUtils.saveSomeUserInfo(EditResumeActivity.this.getApplicationContext(),"RealName", realName);
                        if(AppConfig.mUserModel!=null){
                            AppConfig.mUserModel.setRealName(realName);
                        }
                        Intent intent = new Intent(EditResumeActivity.this,PersonalInfoActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing PersonalInfoActivity forward
                        // and removes the activities above it in the task, including this one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        showActivity(EditResumeActivity.this,intent);
                    } else {
                        CommonUtils.dealWithFailureState(EditResumeActivity.this, apiState, map.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(EditResumeActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(EditResumeActivity.this.getApplicationContext(), getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to make an album entry the avatar; on success the local default flags and
     * the avatar are changed to match.
     */
    private void requestSetDefaultHead(final String userAlbumId) {
        if (!SystemTool.checkNet(EditResumeActivity.this.getApplicationContext())) {
            CommonUtils.showShortToast(EditResumeActivity.this.getApplicationContext(), EditResumeActivity.this.getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("UserAlbumID", userAlbumId);
            jsonParams.put("DeviceType","1");
            jsonParams.put("Token",AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey","YOUR_API_KEY");
            String url = CommonUtils.getRequestUrl("SettingUserAvatar");
            LoadingDialog.show(EditResumeActivity.this);

            final HttpParams httpParams = new HttpParams();
            httpParams.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(url, httpParams, new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    KJLoger.debug("=====onSuccess:" + result);
                    Map<String, String> map = ParserUtils.parseStateMsg(result);
                    String apiState = map.get("ApiState");
                    if ("100".equals(apiState)) {
                        // Stays 0 unless an entry matches, so when no album ID matches, the first
                        // entry is marked default.
                        int defaultHeadIndex = 0;
                        // A single pass saves the matching entry's avatar and clears every entry's
                        // flag; exactly one "1" is then set after the loop.
                        for(int i=0;i<mHeadImgModelList.size();i++){
                            if(userAlbumId.equals(mHeadImgModelList.get(i).getUserAlbumID())){
                                String avatar = mHeadImgModelList.get(i).getAvatar();
                                ParserUtils.saveSomeUserInfo(EditResumeActivity.this.getApplicationContext(),"Avatar",avatar);
                                AppConfig.mUserModel.setAvatar(mHeadImgModelList.get(i).getAvatar());
                                defaultHeadIndex = i;
                            }
                            mHeadImgModelList.get(i).setIsDefault("0");
                        }
                        mHeadImgModelList.get(defaultHeadIndex).setIsDefault("1");
                        // Shares the updated list so any later instance of this screen shows the
                        // new default.
                        AppConfig.tempHeadImgModelList=mHeadImgModelList;
                        mPerHeadImgAdapter.refreshAfterClick(mHeadImgModelList);
                        CommonUtils.showShortToast(EditResumeActivity.this.getApplicationContext(),map.get("ApiMsg"));
                    } else {
                        CommonUtils.dealWithFailureState(EditResumeActivity.this, apiState, map.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(EditResumeActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(EditResumeActivity.this.getApplicationContext(), EditResumeActivity.this.getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks the server to delete an album entry; on success the matching entries are removed
     * locally, the grid is narrowed and the list is shared through AppConfig.
     */
    private void requestDeleteHeadImg(final String userAlbumId) {
        if (!SystemTool.checkNet(EditResumeActivity.this.getApplicationContext())) {
            CommonUtils.showShortToast(EditResumeActivity.this.getApplicationContext(), EditResumeActivity.this.getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("UserAlbumID", userAlbumId);
            jsonParams.put("DeviceType","1");
            jsonParams.put("Token",AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey","YOUR_API_KEY");
            String url = CommonUtils.getRequestUrl("DeleteUserAlbum");
            LoadingDialog.show(EditResumeActivity.this);

            final HttpParams httpParams = new HttpParams();
            httpParams.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(url, httpParams, new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    KJLoger.debug("=====onSuccess:" + result);
                    Map<String, String> map = ParserUtils.parseStateMsg(result);
                    String apiState = map.get("ApiState");
                    if ("100".equals(apiState)) {
                        for(int i=0;i<mHeadImgModelList.size();i++){
                            if(userAlbumId.equals(mHeadImgModelList.get(i).getUserAlbumID())){
                                mHeadImgModelList.remove(i);
                            }
                        }
                        // Shrinks the grid by one 78 dp column per removed image.
                        setGridWith(mHeadImgModelList.size());
                        AppConfig.tempHeadImgModelList=mHeadImgModelList;
                        mPerHeadImgAdapter.refreshAfterClick(mHeadImgModelList);
                        CommonUtils.showShortToast(EditResumeActivity.this.getApplicationContext(),map.get("ApiMsg"));
                    } else {
                        CommonUtils.dealWithFailureState(EditResumeActivity.this, apiState, map.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(EditResumeActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(EditResumeActivity.this.getApplicationContext(), EditResumeActivity.this.getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the view/default/delete/cancel sheet for one album entry. The album ID and default
     * flag are read when the sheet opens, so they refer to the tapped image even if the list
     * changes while the sheet is showing.
     */
    private void showHeadImgPopWindow(final List<HeadImgModel> headImgModelList, final int position) {
        mHeadImgConView = LayoutInflater.from(this).inflate(R.layout.pop_head_img_operate, null);
        Button lookButton = (Button) mHeadImgConView.findViewById(R.id.pop_head_img_operate_look);
        Button setDefaultButton = (Button) mHeadImgConView.findViewById(R.id.pop_head_img_operate_set_default);
        Button deleteButton = (Button) mHeadImgConView.findViewById(R.id.pop_head_img_operate_delete);
        Button cancelButton = (Button) mHeadImgConView.findViewById(R.id.pop_head_img_operate_cancel);
        final String userAlbumID = headImgModelList.get(position).getUserAlbumID();
        final String isDefault = headImgModelList.get(position).getIsDefault();
        lookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview gets every avatar URL plus the tapped position, so it can open on
                // that image and page through the rest.
                Intent intent = new Intent(EditResumeActivity.this,ImagePreviewActivity.class);
                ArrayList<String> imgUrlList = new ArrayList<>();
                for(int i=0;i<headImgModelList.size();i++){
                    String url = headImgModelList.get(i).getAvatar();
                    imgUrlList.add(url);
                }
                intent.putStringArrayListExtra("imgUrlList",imgUrlList);
                intent.putExtra("position",position);
                showActivity(EditResumeActivity.this,intent);
                if(mHeadImgPopWindow.isShowing()){
                    mHeadImgPopWindow.dismiss();
                }
            }
        });
        setDefaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry already flagged "1" only gets a toast, and no request is made.
                if(isDefault.equals("1")){
                    CommonUtils.showShortToast(EditResumeActivity.this.getApplicationContext(), "该图片已经是默认头像");
                }else {
                    requestSetDefaultHead(userAlbumID);
                }
                if(mHeadImgPopWindow.isShowing()){
                    mHeadImgPopWindow.dismiss();
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDeleteHeadImg(userAlbumID);
                if(mHeadImgPopWindow.isShowing()){
                    mHeadImgPopWindow.dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mHeadImgPopWindow.isShowing()){
                    mHeadImgPopWindow.dismiss();
                }
            }
        });
        // Full-width sheet on a translucent background, focusable and dismissed by touches outside
        // it, shown at the bottom of the screen.
        mHeadImgPopWindow = new PopupWindow(mHeadImgConView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeadImgPopWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.color55000000));//(半透明)
        mHeadImgPopWindow.setBackgroundDrawable(dw);
        mHeadImgPopWindow.setOutsideTouchable(true);
        mHeadImgPopWindow.setTouchable(true);
        mHeadImgPopWindow.showAtLocation(mHeadImgConView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Gallery path: opens the picker at once if read access is granted, otherwise asks for it
     * under request code 115.
     */
    public void requestReadStorageRuntimePermission() {
        //未开启
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,}, 115);
        } else {
            loadFolderAndImages();
        }
    }

    /**
     * Camera path needs both camera and storage write access; if either is missing, both are asked
     * for under request code 116.
     */
    public void requestCameraRuntimePermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,}, 116);
        } else {
            launchCamera();
        }
    }

    /**
     * Request codes 115 and 116 match the two request methods; each resumes its action only if
     * every permission it asked for was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 115: {
                // Exactly one result is expected, because only READ_EXTERNAL_STORAGE was
                // requested.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadFolderAndImages();
                } else {
                    CommonUtils.showShortToast(this, this.getString(R.string.selector_permission_error));
                }
            }
            break;
            case 116: {
                // Both results must be granted, in the same order as the request: storage write,
                // then camera.
                if (grantResults.length == 2
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    CommonUtils.showShortToast(this, this.getString(R.string.selector_permission_error));
                }
            }
            break;
            default:
                break;
        }
    }

    //启动相机
    private void launchCamera() {
        // Stores the current album in AppConfig before leaving, so getIntentData and the upload
        // handler can pick the same list up again.
        AppConfig.tempHeadImgModelList=mHeadImgModelList;
        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full photo to mFilePath; request code 3 then sends it to cropping
        // in onActivityResult.
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mFilePath)));
        startActivityForResult(intent1, 3);
        // Dismisses the chooser sheet; this requires showCameraPopWindow to have created it.
        if(mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }
    //打开本地相册
    private void loadFolderAndImages() {
        AppConfig.tempHeadImgModelList=mHeadImgModelList;
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // ACTION_PICK limited to images; the chosen content URI comes back under request code 1
        // and goes to cutImg.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
        if(mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }
    //展示选择相机或相册的对话框
    private void showCameraPopWindow() {
        // Builds the camera/gallery/cancel sheet, which is only reached from the camera icon. Its
        // two action buttons go through the permission checks before launching anything.
        mContentView = LayoutInflater.from(this).inflate(R.layout.pop_real_name_upload_picture, null);
        Button cameraButton = (Button) mContentView.findViewById(R.id.pop_real_name_up_camera);
        Button localButton = (Button) mContentView.findViewById(R.id.pop_real_name_up_local);
        Button cancelButton = (Button) mContentView.findViewById(R.id.pop_real_name_up_cancel);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCameraRuntimePermissions();
            }
        });
        localButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestReadStorageRuntimePermission();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });

        // Same sheet setup as the album popup: full width, translucent background, dismissed by
        // outside touches, shown at the bottom.
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.color55000000));//(半透明)
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Reached when the platform hands the change to the activity instead of recreating it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) {
            KJLoger.debug("onConfigurationChanged===========ORIENTATION_LANDSCAPE");
            // A landscape change reaches super with its orientation switched to portrait, so the
            // base class handles it as portrait.
            newConfig.orientation=Configuration.ORIENTATION_PORTRAIT;
            newConfig.setTo(newConfig);
        }else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
            KJLoger.debug("onConfigurationChanged===========ORIENTATION_PORTRAIT");
        }
        super.onConfigurationChanged(newConfig);
    }
    boolean hasPicture;
    /**
     * The image flow has two ways in. Gallery (1) goes to crop (2). Camera (3) writes to
     * mFilePath, then goes to crop (2). Crop (2) then decodes mImageUri, saves it as PNG to
     * mFilePath and uploads that file. For requests 1 and 2, a null data intent is taken as
     * "nothing chosen". Request 3 goes on to cropping only when the camera returns RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //相册
        if(requestCode==1){
            // A gallery pick starts the crop, which writes to mImageUri; cutImg returns that same
            // URI, so the assignment leaves it unchanged.
            if(data!=null&&data.getData()!=null){
                mImageUri = cutImg(data.getData());
            }
        }

        //裁剪
        if(requestCode==2){
            // The crop's resultCode is not checked here, so any non-null data intent goes on to
            // decoding and upload.
            if(data==null){
                return;
            }
            if(mImageUri!=null){
                showImg(mImageUri);
            }
            // Runs even if showImg saved nothing; uploadHeadImg then refuses through its own
            // hasPicture and file checks.
            uploadHeadImg();
        }

        //相机拍照
        if(requestCode==3&&resultCode==RESULT_OK){
            // A cancelled camera (any result other than RESULT_OK) goes no further; otherwise the
            // photo at mFilePath is cropped.
            getImg(Uri.fromFile(new File(mFilePath)));
        }
    }
    /**
     * hasPicture is set before saving. uploadHeadImg needs both this flag and an existing file, so
     * a head.png left over from an earlier run is not uploaded until a crop has been decoded in
     * this instance; a crop that cannot be decoded clears the flag and saves nothing.
     */
    private void showImg(Uri uri){
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            hasPicture=bitmap!=null;
            if(hasPicture){
                saveImg(bitmap);
            }
            // The stream is closed only on the path without an exception.
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Writes the bitmap to mFilePath as full-quality PNG, replacing any earlier content; errors
     * are only logged, and the file may then be missing or partly written.
     */
    private void saveImg(Bitmap bitmap) {
        File file = new File(mFilePath);
        try {
            // Creates the file if needed; FileOutputStream would then truncate any existing
            // content anyway.
            if(!file.exists()){
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // PNG ignores the quality value, so 100 has no effect on size.
            bitmap.compress(Bitmap.CompressFormat.PNG,100,fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Opens the URI only to prove the file can be read: if it is missing, FileNotFoundException
     * skips the crop. The stream itself is never read.
     */
    private void getImg(Uri uri){
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            cutImg(uri);
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts the system crop activity on the given image, sending the result to mImageUri under
     * request code 2. It returns mImageUri itself, not a new URI.
     */
    private Uri cutImg(Uri uri) {
        Intent intent1 = new Intent("com.android.camera.action.CROP");
        intent1.setDataAndType(uri, "image/*");
        intent1.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent1.putExtra("aspectX", 300);
        intent1.putExtra("aspectY", 301);
        // outputX outputY 是裁剪图片宽高
        intent1.putExtra("outputX", 300);
        intent1.putExtra("outputY", 301);
        // With return-data false, the cropped image arrives only in the EXTRA_OUTPUT file, which
        // is why showImg reads it from mImageUri instead of from the result intent.
        intent1.putExtra("return-data", false);
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        intent1.putExtra("noFaceDetection", false); // face detection
        intent1.putExtra("scale", true);
        startActivityForResult(intent1, 2);
        return mImageUri;
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Finishes explicitly after the base back handling.
        finish();
    }
}
