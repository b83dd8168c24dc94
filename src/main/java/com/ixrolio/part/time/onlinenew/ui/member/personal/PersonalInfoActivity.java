/*
 * Shows the signed-in user's profile and resume, and opens the resume editor on request. Each
 * onStart sets the title bar's right text to the edit label and loads the avatar from the cached
 * bitmap or over the network. It posts a JSON request for the resume only until one has loaded.
 * The success callback fills every view from the parsed map and keeps the raw response in
 * mPerInfoJsonStr. That same string gates the fetch in onStart and is handed to EditResumeActivity
 * from onMenuClick.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.CircleImageView;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.kymjs.core.bitmap.client.BitmapCore;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * Each view field is injected by the BindView annotation from the id named there, so ids must
 * match activity_personal_info.
 */
public class PersonalInfoActivity extends TitleBarActivity {
    @BindView(id = R.id.personal_info_header_img)
    private CircleImageView mPIHeaderImg;
    @BindView(id = R.id.personal_info_name_text)
    private TextView mPIName;
    @BindView(id = R.id.personal_info_gender_img)
    private ImageView mPIGenderImg;
    @BindView(id = R.id.personal_info_age_text)
    private TextView mPIAge;
    @BindView(id = R.id.personal_info_constellation_text)
    private TextView mPIConstellation;
    //个人信息
    @BindView(id = R.id.personal_info_height_text)
    private TextView mPIHeight;
    @BindView(id = R.id.personal_info_weight_text)
    private TextView mPIWeight;
    @BindView(id = R.id.personal_info_city_text)
    private TextView mPICity;
    @BindView(id = R.id.personal_info_school_text)
    private TextView mPISchool;
    @BindView(id = R.id.personal_info_job_intent_text)
    private TextView mPIJobIntent;
    @BindView(id = R.id.personal_info_self_intro_text)
    private TextView mPISelfIntro;
    //联系方式
    @BindView(id = R.id.personal_info_experience_text)
    private TextView mPIExperience;
    @BindView(id = R.id.personal_info_email_text)
    private TextView mPIEmail;
    @BindView(id = R.id.personal_info_qq_text)
    private TextView mPIQQ;
    @BindView(id = R.id.personal_info_phone_text)
    private TextView mPIPhone;
    /**
     * Raw JSON of the last response whose ApiState was "100"; it stays null or empty until then,
     * and that empty state both triggers a fetch in onStart and blocks the editor.
     */
    private String mPerInfoJsonStr;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_personal_info);
    }

    @Override
    protected void onStart() {
        // onStart runs each time the screen becomes visible, so the avatar is redrawn from
        // AppConfig every time and picks up a changed avatar URL.
        super.onStart();
        //设置编辑信息按钮可见
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText(getString(R.string.edit_info));
        //加载头像
        if (AppConfig.mUserModel != null && !TextUtils.isEmpty(AppConfig.mUserModel.getAvatar())) {
            loadHeadImg(AppConfig.mUserModel.getAvatar());
        }
        // Once a response is stored, returning to this screen does not fetch again; failed or
        // skipped requests leave the string empty, so the next onStart retries.
        if (TextUtils.isEmpty(mPerInfoJsonStr)) {
            requestPersonalResume();
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    //加载头像
    private void loadHeadImg(String headImgUrl) {
        // The memory cache is tried first so a cached avatar is set at once. On a miss the builder
        // loads the URL in the background and shows default_head_img while loading and on error.
        Bitmap bitmap = BitmapCore.getMemoryBitmap(headImgUrl);
        if (bitmap != null) {
            mPIHeaderImg.setImageBitmap(bitmap);
        } else {
            new BitmapCore.Builder()
                    .shouldCache(true)
                    .view(mPIHeaderImg)
                    .url(headImgUrl)
                    .loadResId(R.drawable.default_head_img)
                    .errorResId(R.drawable.default_head_img)
                    .doTask();
        }
    }

    /**
     * 获取个人简历信息
     */
    private void requestPersonalResume() {
        // With no network the method only shows a toast and returns before any loading dialog is
        // shown.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            // Unlike onStart, this reads AppConfig.mUserModel without a null check, so a logged-in
            // user model is a precondition.
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // The dialog is shown only after the parameters are built, and onFinish dismisses it.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            // The whole JSON object is sent as the request body rather than as form fields.
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchUserInfo"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, Object> resultMap = ParserUtils.parsePersonalResume(t);
                    // Each map value is read with toString, so the parser must supply every key
                    // used below; a missing key would throw inside the callback.
                    String apiState = resultMap.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        // Only the "100" branch stores the response, so the editor always receives
                        // data from a response that passed this check.
                        mPerInfoJsonStr = t;
                        //赋值给各控件
                        mTvTitle.setText(resultMap.get("RealName").toString());
                        //基本信息
                        mPIName.setText(resultMap.get("RealName").toString());
                        //性别
                        if (resultMap.get("Gender").toString().equals("1")) {
                            mPIGenderImg.setBackgroundResource(R.drawable.registration_male_img);
                        } else {
                            mPIGenderImg.setBackgroundResource(R.drawable.registration_female_img);
                        }
                        //年龄
                        mPIAge.setText(resultMap.get("Age").toString());
                        mPIConstellation.setText(resultMap.get("Constellation").toString());
                        //身高
                        if (!TextUtils.isEmpty(resultMap.get("Height").toString())
                                && !resultMap.get("Height").toString().equals("0")) {
                            mPIHeight.setText(resultMap.get("Height").toString() + "cm");
                        } else {
                            mPIHeight.setText("未填写");
                        }
                        //体重
                        if (!TextUtils.isEmpty(resultMap.get("Weight").toString())
                                && !resultMap.get("Weight").toString().equals("0")) {
                            mPIWeight.setText(resultMap.get("Weight").toString() + "kg");
                        } else {
                            mPIWeight.setText("未填写");
                        }
                        //城市工作信息
                        if (!TextUtils.isEmpty(resultMap.get("CityName").toString())) {
                            mPICity.setText(resultMap.get("CityName").toString());
                        } else {
                            mPICity.setText("未填写");
                        }
                        //毕业学校
                        if (!TextUtils.isEmpty(resultMap.get("GraduateSchool").toString())) {
                            mPISchool.setText(resultMap.get("GraduateSchool").toString());
                        } else {
                            mPISchool.setText("未填写");
                        }
                        //工作经历
                        if (!TextUtils.isEmpty(resultMap.get("JobExper").toString())) {
                            mPIJobIntent.setText(resultMap.get("JobExper").toString());
                        } else {
                            mPIJobIntent.setText("未填写");
                        }
                        //自我介绍
                        if (!TextUtils.isEmpty(resultMap.get("SelfIntroduction").toString())) {
                            mPISelfIntro.setText(resultMap.get("SelfIntroduction").toString());
                        } else {
                            mPISelfIntro.setText("未填写");
                        }
                        //求职意向
                        if (!TextUtils.isEmpty(resultMap.get("JobIntention").toString())) {
                            mPIExperience.setText(resultMap.get("JobIntention").toString());
                        } else {
                            mPIExperience.setText("未填写");
                        }
                        //邮箱
                        if (!TextUtils.isEmpty(resultMap.get("Email").toString())) {
                            mPIEmail.setText(resultMap.get("Email").toString());
                        } else {
                            mPIEmail.setText("未填写");
                        }
                        //QQ号
                        if (!TextUtils.isEmpty(resultMap.get("QQ").toString())) {
                            mPIQQ.setText(resultMap.get("QQ").toString());
                        } else {
                            mPIQQ.setText("未填写");
                        }
                        //手机号
                        if (!TextUtils.isEmpty(resultMap.get("UserName").toString())) {
                            mPIPhone.setText(resultMap.get("UserName").toString());
                        } else {
                            mPIPhone.setText("未填写");
                        }
                        //个人相册列表
                        List headImgModelList = (List) resultMap.get("headImgModelList");
                        if (headImgModelList != null) {
                            AppConfig.tempHeadImgModelList = headImgModelList;
                        }
                    } else if ("200".equals(apiState) || "207".equals(apiState)) {
                        CommonUtils.toLoginAgain(PersonalInfoActivity.this, apiState, resultMap.get("ApiMsg").toString());
                    } else {
                        CommonUtils.dealWithFailureState(PersonalInfoActivity.this, apiState, resultMap.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(PersonalInfoActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(PersonalInfoActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMenuClick() {
        super.onMenuClick();
        if (TextUtils.isEmpty(mPerInfoJsonStr)) {
            CommonUtils.showShortToast(getApplicationContext(), "获取简历信息失败");
            return;
        }
        Intent intent = new Intent(this, EditResumeActivity.class);
        // The editor receives the raw response text under the extra key perInfoJsonStr, so it must
        // parse the same format as this screen.
        intent.putExtra("perInfoJsonStr", mPerInfoJsonStr);
        showActivity(PersonalInfoActivity.this, intent);
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
