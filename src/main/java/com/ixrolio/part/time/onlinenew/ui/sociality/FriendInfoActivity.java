/*
 * Shows another user's profile fetched from the server, and lets the current user add or remove
 * that user as a friend, open a private chat with them, or report them. initData reads the target
 * user id from the launching intent and calls requestFriendInfo, whose success callback stores the
 * friend status and fills the views through showFriendInfo. The status string ("-1", "0" or "1")
 * is shared state: widgetClick reads it to pick each button's action, and the add and delete
 * callbacks rewrite it along with the button looks so later clicks match. Every request posts the
 * same JSON body of ids and credentials, shows a loading dialog first, and dismisses it in
 * onFinish.
 */
package com.ixrolio.part.time.onlinenew.ui.sociality;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.FriendInfoModel;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.CircleImageView;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.kymjs.core.bitmap.client.BitmapCore;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import io.rong.imkit.RongIM;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * The two bottom buttons have no fixed meaning; their labels, colours, clickability and click
 * actions all follow mFriendsStatus.
 */
public class FriendInfoActivity extends TitleBarActivity {

    /*
        UI & widget
     */
    @BindView(id = R.id.friend_info_header_img)
    private CircleImageView mFIHeadImg;
    @BindView(id = R.id.friend_info_name)
    private TextView mFINameText;
    @BindView(id = R.id.friend_info_gender_text)
    private TextView mFIGenderText;
    @BindView(id = R.id.friend_info_age_text)
    private TextView mFIAgeText;
    @BindView(id = R.id.friend_info_school_text)
    private TextView mFISchoolText;
    @BindView(id = R.id.friend_info_email_text)
    private TextView mFIEmailText;
    @BindView(id = R.id.friend_info_mobile_text)
    private TextView mFIMobileText;
    /**
     * click = true routes taps on this button to widgetClick instead of needing a separate
     * listener.
     */
    @BindView(id = R.id.friend_info_join,click = true)
    private Button mFIJoin;
    /**
     * Reports the user in most states, but becomes the chat button when the status is "1".
     * showFriendInfo relabels it for friends, and the delete callback turns it back into a report
     * button.
     */
    @BindView(id = R.id.friend_info_report, click = true)
    private Button mFIReport;

    /*
        Variable
     */
    private String mFriendsUserID;
    /**
     * Null until the profile request succeeds. While it is null, the join button does nothing in
     * widgetClick and the report button falls through to reporting.
     */
    private String mFriendsStatus;
    /**
     * Stays "" unless the profile has a non-empty name. It is reused as the chat title and when
     * saving the friend locally.
     */
    private String mRealName = "";
    /**
     * Stays "" unless the profile has a non-empty avatar URL. It is only read when saving the
     * friend after a successful add.
     */
    private String mHeadImgUrl="";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_friend_info);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing or empty extra becomes "", so the request sends an empty id rather than a
            // null one.
            mFriendsUserID = TextUtils.isEmpty(intent.getStringExtra("FriendsUserID"))? "" : intent.getStringExtra("FriendsUserID");
        }
        // The profile is fetched once, from initData; nothing refetches it when the screen is
        // shown again.
        requestFriendInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Setting the title in onStart reapplies it each time the screen becomes visible. mTvTitle
        // comes from TitleBarActivity.
        mTvTitle.setText("个人资料");
    }

    /**
     * Copies one parsed profile into the views. Empty fields get a "none" placeholder, and the
     * friend status chooses how the two buttons look and whether they respond.
     */
    private void showFriendInfo(FriendInfoModel fInfoModel) {
        String headImgUrl = fInfoModel.getAvatar();
        // Only a non-empty avatar URL is remembered and loaded; otherwise the image view keeps
        // what the layout gives it.
        if(!TextUtils.isEmpty(headImgUrl)) {
            mHeadImgUrl = headImgUrl;
            loadHeadImg(headImgUrl);
        }


        mFINameText.setText(fInfoModel.getRealName());
        // The name view is set even when the name is empty, but mRealName keeps its previous value
        // in that case.
        if(!TextUtils.isEmpty(fInfoModel.getRealName())){
            mRealName=fInfoModel.getRealName();
        }
        mFIGenderText.setText("性别："+fInfoModel.getGender());
        // Any age starting with "0" counts as unknown. For example, "0" and "05" both show the
        // placeholder, while "25" shows 年龄：25.
        if(TextUtils.isEmpty(fInfoModel.getAge()) || fInfoModel.getAge().startsWith("0")){
            mFIAgeText.setText("年龄：暂无");
        }else {
            mFIAgeText.setText("年龄：" + fInfoModel.getAge());
        }
        if(!TextUtils.isEmpty(fInfoModel.getGraduateSchool())) {
            mFISchoolText.setText("学校：" + fInfoModel.getGraduateSchool());
        }else {
            mFISchoolText.setText("学校：暂无");
        }
        if (!TextUtils.isEmpty(fInfoModel.getEmail())) {
            mFIEmailText.setText("邮箱：" + fInfoModel.getEmail());
        } else {
            mFIEmailText.setText("邮箱：暂无");
        }
        if(!TextUtils.isEmpty(fInfoModel.getMobile())) {
            mFIMobileText.setText("电话：" + fInfoModel.getMobile());
        }else {
            mFIMobileText.setText("电话：暂无");
        }
        // "-1" means not friends: the server's label is shown and the button stays tappable. "0"
        // means a pending application: the button is grey and disabled. "1" means friends: the
        // join button turns red, and the report button becomes an orange "chat now" button. Any
        // other value leaves both buttons as the layout defines them.
        if ("-1".equals(fInfoModel.getFriendsStatus())) {
            mFIJoin.setText(fInfoModel.getFriendsStatusText());
            mFIJoin.setClickable(true);
        } else if ("0".equals(fInfoModel.getFriendsStatus())) {
            mFIJoin.setText(fInfoModel.getFriendsStatusText());
            mFIJoin.setBackgroundColor(getResources().getColor(R.color.colorC0C0C0));
            mFIJoin.setClickable(false);
        } else if ("1".equals(fInfoModel.getFriendsStatus())) {
            mFIJoin.setText(fInfoModel.getFriendsStatusText());
            mFIJoin.setBackgroundColor(getResources().getColor(R.color.colorFF0101));
            mFIJoin.setClickable(true);
            mFIReport.setText("立即聊天");
            mFIReport.setBackgroundColor(getResources().getColor(R.color.colorFFA000));
            mFIReport.setClickable(true);
        }
    }

    private void loadHeadImg(String headerImgUrl){
        // The in-memory bitmap cache is tried first. On a miss, the builder loads the URL into the
        // view, shows the default head image while loading and on error, and caches the result so
        // a later call can hit memory.
        Bitmap bitmap = BitmapCore.getMemoryBitmap(headerImgUrl);
        if(bitmap!=null){
            mFIHeadImg.setImageBitmap(bitmap);
        }else{
            new BitmapCore
                    .Builder()
                    .shouldCache(true)
                    .view(mFIHeadImg)
                    .url(headerImgUrl)
                    .loadResId(R.drawable.default_head_img)
                    .errorResId(R.drawable.default_head_img)
                    .doTask();
        }
    }

    private void requestFriendInfo() {

        // 判断网络
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // AppConfig.mUserModel must already hold the logged-in user; its id and token identify
            // the caller to the server.
            json.put("UserID", AppConfig.mUserModel.getUserID());
            json.put("FriendsUserID", mFriendsUserID);
            json.put("DeviceType", "1");
            json.put("Token", AppConfig.mUserModel.getToken());
            json.put("ApiKey", "YOUR_API_KEY");

            // The dialog is shown only after the body has been built, so a JSONException from put
            // leaves no dialog open and sends no request.
            LoadingDialog.show(FriendInfoActivity.this);
            HttpParams jsonParams = new HttpParams();
            jsonParams.putJsonParams(json.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchFriendsUserInfo"), jsonParams, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);

                    // The map carries ApiState and ApiMsg, plus a FriendInfoModel when the call
                    // succeeded.
                    Map result = ParserUtils.parseFriendInfo(t);
                    String apiState = result.get("ApiState").toString();
                    // "100" is success. "200" and "207" send the user back to log in through
                    // toLoginAgain. Every other code goes to dealWithFailureState with the
                    // server's message.
                    if ("100".equals(apiState)) {
                        FriendInfoModel fInfoModel = (FriendInfoModel) result.get("FriendInfoModel");
                        // The status is stored before the views are filled, so widgetClick acts on
                        // the same state the buttons display.
                        mFriendsStatus = fInfoModel.getFriendsStatus();
                        showFriendInfo(fInfoModel);
                    } else if("200".equals(apiState)
                            || "207".equals(apiState)){
                        CommonUtils.toLoginAgain(FriendInfoActivity.this,apiState,result.get("ApiMsg").toString());
                    } else {
                        CommonUtils.dealWithFailureState(FriendInfoActivity.this, apiState, result.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // This is the only place the dialog opened above is dismissed.
                    LoadingDialog.dismiss(FriendInfoActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // On a transport or server error, only a generic toast is shown; the status
                    // and views keep their previous values.
                    CommonUtils.showShortToast(FriendInfoActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Both buttons share this handler, keyed by view id.
        switch (v.getId()) {
            case R.id.friend_info_join:
                // Status "-1" sends an add request and "1" sends a delete. Status "0" or null does
                // nothing here, and at "0" the button is also not clickable.
                if ("-1".equals(mFriendsStatus)) {
                    requestAddFriend();
                } else if ("1".equals(mFriendsStatus)) {
                    requestDeleteFriend();
                }
                break;
            case R.id.friend_info_report:
                // For friends, this opens a private chat with the friend's id as the target and
                // mRealName as the title. In every other state, including before the profile
                // arrives, it files a report.
                if("1".equals(mFriendsStatus)){
                    RongIM.getInstance().startPrivateChat(FriendInfoActivity.this, mFriendsUserID, mRealName);
                }else {
                    requestReportFriend();
                }
                break;
        }
    }

    /**
     * Sends a friend application with the shared request body to AddFriendsApply.
     */
    private void requestAddFriend() {

        // 判断网络
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("UserID", AppConfig.mUserModel.getUserID());
            json.put("FriendsUserID", mFriendsUserID);
            json.put("DeviceType", "1");
            json.put("Token", AppConfig.mUserModel.getToken());
            json.put("ApiKey", "YOUR_API_KEY");

            LoadingDialog.show(FriendInfoActivity.this);
            HttpParams jsonParams = new HttpParams();
            jsonParams.putJsonParams(json.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("AddFriendsApply"), jsonParams, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);

                    // Only the state and the message are needed from this reply.
                    Map<String, String> result = ParserUtils.parseStateMsg(t);
                    String apiState = result.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        // On success, the friend is saved locally with the name and avatar
                        // captured by showFriendInfo, each "" if none was received. The join
                        // button is then set to the same grey, disabled look as the "0" branch of
                        // showFriendInfo, but with a fixed "application sent" label instead of
                        // server text.
                        CommonUtils.saveFriendIntoDB(mFriendsUserID,mRealName,mHeadImgUrl);
                        CommonUtils.showShortToast(FriendInfoActivity.this, result.get("ApiMsg").toString());
                        mFIJoin.setText("已发申请");
                        mFIJoin.setBackgroundColor(getResources().getColor(R.color.colorC0C0C0));
                        mFIJoin.setClickable(false);
                        // Setting "0" keeps widgetClick from sending a second application from
                        // this screen.
                        mFriendsStatus = "0";
                    } else if("200".equals(apiState)
                            || "207".equals(apiState)){
                        CommonUtils.toLoginAgain(FriendInfoActivity.this,apiState,result.get("ApiMsg").toString());
                    } else {
                        CommonUtils.dealWithFailureState(FriendInfoActivity.this, apiState, result.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(FriendInfoActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(FriendInfoActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the friendship with the shared request body through DeleteFriendsApply.
     */
    private void requestDeleteFriend() {

        // 判断网络
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("UserID", AppConfig.mUserModel.getUserID());
            json.put("FriendsUserID", mFriendsUserID);
            json.put("DeviceType", "1");
            json.put("Token", AppConfig.mUserModel.getToken());
            json.put("ApiKey", "YOUR_API_KEY");

            LoadingDialog.show(FriendInfoActivity.this);
            HttpParams jsonParams = new HttpParams();
            jsonParams.putJsonParams(json.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("DeleteFriendsApply"), jsonParams, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);

                    Map<String, String> result = ParserUtils.parseStateMsg(t);
                    String apiState = result.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(FriendInfoActivity.this, result.get("ApiMsg").toString());
                        // Both buttons are reset to the non-friend look: the report button reads
                        // "report now" again and the join button reads "add as friend" in green.
                        mFIReport.setText("立即举报");
                        mFIReport.setBackgroundColor(getResources().getColor(R.color.colorFF0101));
                        mFIReport.setClickable(true);
                        mFIJoin.setText("加为好友");
                        mFIJoin.setBackgroundColor(getResources().getColor(R.color.color99CD38));
                        mFIJoin.setClickable(true);
                        // Setting "-1" makes the next join tap send an add request and the report
                        // button file reports again.
                        mFriendsStatus = "-1";
                    } else if("200".equals(apiState)
                            || "207".equals(apiState)){
                        CommonUtils.toLoginAgain(FriendInfoActivity.this,apiState,result.get("ApiMsg").toString());
                    } else {
                        CommonUtils.dealWithFailureState(FriendInfoActivity.this, apiState, result.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(FriendInfoActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(FriendInfoActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the shown user through ReportUsers. A success only shows the server's message; the
     * relationship and the buttons stay unchanged.
     */
    private void requestReportFriend() {

        // 判断网络
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("UserID", AppConfig.mUserModel.getUserID());
            json.put("FriendsUserID", mFriendsUserID);
            json.put("DeviceType", "1");
            json.put("Token", AppConfig.mUserModel.getToken());
            json.put("ApiKey", "YOUR_API_KEY");

            LoadingDialog.show(FriendInfoActivity.this);
            HttpParams jsonParams = new HttpParams();
            jsonParams.putJsonParams(json.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("ReportUsers"), jsonParams, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);

                    // The reply goes through the profile parser, but only ApiState and ApiMsg are
                    // read from it.
                    Map result = ParserUtils.parseFriendInfo(t);
                    String apiState = result.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(FriendInfoActivity.this, result.get("ApiMsg").toString());
                    } else if("200".equals(apiState)
                            || "207".equals(apiState)){
                        CommonUtils.toLoginAgain(FriendInfoActivity.this,apiState,result.get("ApiMsg").toString());
                    } else {
                        CommonUtils.dealWithFailureState(FriendInfoActivity.this, apiState, result.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(FriendInfoActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(FriendInfoActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // finish runs after the base class's back handling, so the back button always closes this
        // screen.
        finish();
    }

}
