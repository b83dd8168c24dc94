/*
 * Handles personal-user sign-in by password, by SMS code, or through QQ or WeChat authorization,
 * and routes the user onward from the server's answer. Clicks on the bound views all arrive in
 * widgetClick, which checks the input and calls one request method; each request posts JSON with
 * RxVolley and branches on the parsed "ApiState". A state of "100" opens MainActivity, "202" opens
 * PerfectInfoActivity, and, for third-party logins only, "201" fetches the QQ or WeChat profile
 * and passes it to BindAccountActivity. The QQ path shares state through mTencent and
 * loginListener, which must be set before Tencent's activity result is forwarded; the WeChat path
 * starts in initData from extras on the launching intent.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.home.MainActivity;
import com.ixrolio.part.time.onlinenew.ui.home.SelectActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.ixrolio.part.time.onlinenew.widget.MyCountDownTimer;
import com.ixrolio.part.time.onlinenew.wxapi.OkHttpUtils;
import com.ixrolio.part.time.onlinenew.wxapi.WeChatInfo;
import com.ixrolio.part.time.onlinenew.wxapi.WxLoginUtils;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 个人用户登录
 */
public class PersonalLoginActivity extends KJActivity {

    /**
     * Every field declared with click = true has its id handled in widgetClick's switch, so a new
     * clickable view needs both the annotation flag and a case there.
     */
    @BindView(click = true, id = R.id.login_title_back_img)
    private ImageView mLoginBackImg;// 返回按钮
    @BindView(click = true, id = R.id.login_authorize_login_qq_btn)
    private ImageView mLoginByQQ;// 授权登录QQ
    @BindView(click = true, id = R.id.login_authorize_login_wx_btn)
    private ImageView mLoginByWX;// 授权登录微信
    @BindView(click = true, id = R.id.login_register_text)
    private TextView mLoginRegister;// 注册按钮
    /**
     * Only one of these two layouts is visible at a time; the login button reads the account
     * layout's visibility to decide which login to run.
     */
    @BindView(id = R.id.login_account_pwd_layout)
    private LinearLayout mLoginAccountLayout;// 账号密码登录布局
    @BindView(id = R.id.login_mobile_verify_layout)
    private LinearLayout mLoginMobileLayout;// 手机验证码登录布局
    @BindView(click = true, id = R.id.login_mobile_login_text)
    private TextView mLoginMobileSwitch;// 验证码登录
    @BindView(click = true, id = R.id.login_account_login_text)
    private TextView mLoginAccountSwitch;// 密码登录
    @BindView(id = R.id.login_mobile_edit)
    private EditText mLoginMobileEdit;// 手机号输入框
    @BindView(click = true, id = R.id.login_get_verification_text)
    private Button mGetVerification;// 获取验证码
    @BindView(id = R.id.login_verify_edit)
    private EditText mLoginVerifyEdit;// 验证码输入框
    @BindView(id = R.id.login_account_edit)
    private EditText mLoginAccountEdit;// 账号输入框
    @BindView(id = R.id.login_pwd_edit)
    private EditText mLoginPwdEdit;// 密码输入框
    @BindView(click = true, id = R.id.login_forget_pwd_text)
    private TextView mForgetPwdText;// 忘记密码
    @BindView(click = true, id = R.id.login_btn_login)
    private Button mBtnLogin;// 登录

    /**
     * Input values are copied into these fields during widgetClick before checking, so they hold
     * the last values read, not live text.
     */
    private String mMobileNum;// 手机号
    private String mAccount;// 账号
    private String mPassword;// 密码
    private String mVerification;// 验证码
    private boolean isLoading = false;
    /**
     * Created on each QQ button click; initQQLoginListener and initQQUserListener both read its
     * open id and token, so they only work after a QQ click in this activity.
     */
    private Tencent mTencent;
    /**
     * Passed both to mTencent.login and to Tencent.onActivityResultData, so the same instance
     * receives the authorization result.
     */
    private IUiListener loginListener;
    private MyCountDownTimer myCountDownTimer;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_personal_login);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Runs for 60 000 ms and ticks every 1 000 ms, locking the get-code button while it counts
        // down.
        myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
        myCountDownTimer.setCountListener(new MyCountDownTimer.CountListener() {
            @Override
            public void onTick(Long millisUntilFinished) {
                // The remaining milliseconds are divided by 1000 in long arithmetic, so 42 500 ms
                // shows as "42s"; disabling on every tick keeps the button locked for the whole
                // minute.
                mGetVerification.setText(String.valueOf(millisUntilFinished / 1000).concat("s"));
                mGetVerification.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // When the count ends, the original label comes back and a new code can be
                // requested.
                mGetVerification.setText(getString(R.string.get_verification));
                mGetVerification.setEnabled(true);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();
        // The extras are read only when "wechat_login" is true, so a normal launch sends no
        // request; the open id and token go straight to the third-party check with isWeChatLogin
        // set.
        if (intent != null && intent.getBooleanExtra("wechat_login", false)) {
            String accessToken = intent.getStringExtra("access_token");
            String openId = intent.getStringExtra("openid");
            requestThirdLogin(true, openId, accessToken);
        }
    }

    private void skipToSelectActivity() {
        Intent intent = new Intent(this, SelectActivity.class);
        // With CLEAR_TOP, an existing SelectActivity in the task is brought forward and the
        // activities above it, this one included, are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // The phone field is read before the switch because both the get-code case and the
        // SMS-login case use mMobileNum.
        mMobileNum = mLoginMobileEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.login_title_back_img:// 返回
                skipToSelectActivity();
                break;
            case R.id.login_authorize_login_qq_btn:
                CommonUtils.showLongToast(getApplicationContext(), "正在进入QQ登录授权页面");
                // A fresh Tencent instance and listener are made before login is called, so the
                // activity result later goes to the listener of the latest attempt.
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
                initQQLoginListener();
                mTencent.login(this, "all", loginListener);
                break;
            case R.id.login_authorize_login_wx_btn:
                CommonUtils.showLongToast(getApplicationContext(), "正在进入微信登录授权页面");
                // Only starts WeChat authorization; the sign-in goes on when this activity is
                // launched again with the WeChat extras handled in initData.
                WxLoginUtils.WxLogin(getApplicationContext());
                break;
            case R.id.login_mobile_login_text:// 验证码登录
                mLoginMobileSwitch.setVisibility(View.GONE);
                mLoginAccountSwitch.setVisibility(View.VISIBLE);
                mLoginAccountLayout.setVisibility(View.GONE);
                mLoginMobileLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.login_account_login_text:// 账号密码登录
                mLoginMobileSwitch.setVisibility(View.VISIBLE);
                mLoginAccountSwitch.setVisibility(View.GONE);
                mLoginAccountLayout.setVisibility(View.VISIBLE);
                mLoginMobileLayout.setVisibility(View.GONE);
                break;
            case R.id.login_forget_pwd_text:// 忘记密码
                showActivity(this, FindPwdActivity.class);
                break;
            case R.id.login_get_verification_text:// 获取验证码
                // The code request is sent only for a number that passes isMobileNum; otherwise
                // only a toast is shown.
                if (CommonUtils.isMobileNum(mMobileNum)) {
                    requestGetVerification(mMobileNum);
                } else {
                    CommonUtils.showShortToast(this, "请输入正确的手机号");
                }
                break;
            case R.id.login_btn_login:// 登录
                // The visible layout selects the mode: account and password when the account
                // layout shows, otherwise phone number and SMS code.
                if (mLoginAccountLayout.getVisibility() == View.VISIBLE) {
                    mAccount = mLoginAccountEdit.getText().toString().trim();
                    mPassword = mLoginPwdEdit.getText().toString().trim();
                    // Checks run in order and stop at the first failure: empty account, empty
                    // password, phone format, password length, then allowed characters.
                    if (TextUtils.isEmpty(mAccount)) {
                        CommonUtils.showShortToast(this, "请输入手机号");
                        return;
                    }
                    if (TextUtils.isEmpty(mPassword)) {
                        CommonUtils.showShortToast(this, "请输入密码");
                        return;
                    }
                    if (!CommonUtils.isMobileNum(mAccount)) {
                        CommonUtils.showShortToast(this, "请输入正确的手机号");
                        return;
                    }
                    // The trimmed password must be 6 to 20 characters long, so a 5-character or
                    // 21-character password stops here before the character check runs.
                    if (mPassword.length() < 6 || mPassword.length() > 20) {
                        CommonUtils.showShortToast(this, "密码长度错误");
                        return;
                    }
                    if (!CommonUtils.isLetterOrDigit(mPassword)) {
                        CommonUtils.showShortToast(this, "请输入6-20位数字或字母");
                        return;
                    }
                    requestAccountLogin(mAccount, mPassword);
                } else {
                    // In SMS mode the account is the phone-field value read at the top of
                    // widgetClick, and the code must pass isVerificationNum.
                    mVerification = mLoginVerifyEdit.getText().toString().trim();
                    if (!CommonUtils.isMobileNum(mMobileNum)) {
                        CommonUtils.showShortToast(this, "请输入正确的手机号");
                        return;
                    }
                    if (!CommonUtils.isVerificationNum(mVerification)) {
                        CommonUtils.showShortToast(this, "请输入正确的短信验证码");
                        return;
                    }
                    requestMobileVerifyLogin(mMobileNum, mVerification);
                }
                break;
            case R.id.login_register_text://注册
                showActivity(this, PersonalRegisterActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        KJLoger.debug("===========onStop:");
        super.onStop();
    }

    /**
     * 请求获取短信验证码
     *
     * @param mobile 手机号
     */
    private void requestGetVerification(String mobile) {
        // Each request method first checks the network and returns early, so no loading dialog is
        // shown when offline.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("PhoneNum", mobile);
            jsonParams.put("DeviceType", "1");
            // The API key is sent in the JSON body of every request in this class.
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            // The dialog is shown only after all fields are put, so a JSONException leaves no
            // dialog open; onFinish closes it once the call ends.
            LoadingDialog.show(this);

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SendValiCodeForLogin"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> resultMap = ParserUtils.parseGetVerification(t);
                    String apiState = resultMap.get("ApiState");
                    // Only state "100" starts the 60-second countdown, so a rejected request
                    // leaves the button usable.
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(PersonalLoginActivity.this, "验证码已发送");
                        myCountDownTimer.start();
                    } else {
                        // For any other state, the server's "ApiMsg" text is shown as it comes
                        // back.
                        CommonUtils.showShortToast(PersonalLoginActivity.this, resultMap.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(PersonalLoginActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // Network or server errors show a generic message; the error number and text
                    // only go to the log.
                    CommonUtils.showShortToast(PersonalLoginActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 账号密码登录
     */
    private void requestAccountLogin(String userName, String userPwd) {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserName", userName);
            jsonParams.put("UserPwd", userPwd);
            // The three login requests share this block: user type "0", device type "1", the
            // client id, an empty IToken and the device id as AToken; only the credential fields
            // differ.
            jsonParams.put("UserType", "0");
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ClientId", CommonUtils.getClientID(getApplicationContext()));
            jsonParams.put("IToken", "");
            jsonParams.put("AToken", CommonUtils.getDeviceID(getApplicationContext()));
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            LoadingDialog.show(this);

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("UserLogin"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // parseUserLogin takes the application context as well as the response and
                    // returns a map read here only for "ApiState" and "ApiMsg".
                    Map<String, String> resultMap = ParserUtils.parseUserLogin(getApplicationContext(), t);
                    String apiState = resultMap.get("ApiState");
                    // State "202" sends the user to complete their profile instead of the main
                    // screen.
                    if ("202".equals(apiState)) {// 进入完善信息页面
                        showActivity(PersonalLoginActivity.this, PerfectInfoActivity.class);
                    } else if ("100".equals(apiState)) {// 登录成功
                        Intent intent = new Intent(PersonalLoginActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // "pageFlag" set to "member" tells MainActivity which page to open;
                        // CLEAR_TOP drops screens stacked above an existing MainActivity.
                        intent.putExtra("pageFlag", "member");
                        showActivity(PersonalLoginActivity.this, intent);
                    } else {
                        CommonUtils.showShortToast(PersonalLoginActivity.this, resultMap.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(PersonalLoginActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(PersonalLoginActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机验证码登录
     */
    private void requestMobileVerifyLogin(String userName, String code) {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserName", userName);
            // Same payload as the password login, with "Code" in place of "UserPwd", posted to the
            // code-login endpoint.
            jsonParams.put("Code", code);
            jsonParams.put("UserType", "0");
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ClientId", CommonUtils.getClientID(getApplicationContext()));
            jsonParams.put("IToken", "");
            jsonParams.put("AToken", CommonUtils.getDeviceID(getApplicationContext()));
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            LoadingDialog.show(this);

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("UserCodeLogin"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // The answer is handled the same way as in requestAccountLogin: "202", "100",
                    // or the server message.
                    Map<String, String> resultMap = ParserUtils.parseUserLogin(getApplicationContext(), t);
                    String apiState = resultMap.get("ApiState");
                    if ("202".equals(apiState)) {// 进入完善信息页面
                        showActivity(PersonalLoginActivity.this, PerfectInfoActivity.class);
                    } else if ("100".equals(apiState)) {// 登录成功
                        Intent intent = new Intent(PersonalLoginActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("pageFlag", "member");
                        showActivity(PersonalLoginActivity.this, intent);
                    } else {
                        CommonUtils.showShortToast(PersonalLoginActivity.this, resultMap.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(PersonalLoginActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(PersonalLoginActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 第三方登录
     */
    private void requestThirdLogin(final boolean isWeChatLogin, String openID, String accessToken) {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        // Final copies let the anonymous callback pass the token and open id on to the WeChat
        // profile request in the "201" branch.
        final String token = accessToken;
        final String openId = openID;

        JSONObject jsonParams = new JSONObject();
        try {
            // The third-party open id is sent as the login name and the access token as
            // "ThirdToken".
            jsonParams.put("LoginName", openId);
            jsonParams.put("ThirdToken", token);
            jsonParams.put("UserType", "0");
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ClientId", CommonUtils.getClientID(getApplicationContext()));
            jsonParams.put("IToken", "");
            jsonParams.put("AToken", CommonUtils.getDeviceID(getApplicationContext()));
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            LoadingDialog.show(this);

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("ThirdLoginVerification"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> resultMap = ParserUtils.parseUserLogin(getApplicationContext(), t);
                    String apiState = resultMap.get("ApiState");
                    if ("202".equals(apiState)) {// 进入完善信息页面
                        showActivity(PersonalLoginActivity.this, PerfectInfoActivity.class);
                    } else if ("201".equals(apiState)) {// 获取第三方用户信息后进入绑定账号页面
                        LoadingDialog.show(PersonalLoginActivity.this);
                        if (isWeChatLogin) {
                            getWeChatUserInfo(token, openId);
                        } else {
                            // The QQ profile request uses the open id and token stored on mTencent
                            // by the login listener, not the arguments of this method.
                            initQQUserListener();
                        }
                    } else if ("100".equals(apiState)) {// 登录成功，跳转到主页
                        Intent intent = new Intent(PersonalLoginActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("pageFlag", "member");
                        showActivity(PersonalLoginActivity.this, intent);
                    } else {
                        CommonUtils.showShortToast(PersonalLoginActivity.this, resultMap.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(PersonalLoginActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(PersonalLoginActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        KJLoger.debug("-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        // QQ 登录授权返回
        if (requestCode == 11101 || requestCode == 10102) {
            // Only these two request codes are forwarded to the Tencent SDK, which delivers the
            // outcome to loginListener; other results go straight to the superclass.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initQQLoginListener() {
        loginListener = new IUiListener() {
            @Override
            public void onError(UiError e) {
                // An authorization error is only logged, so the user gets no prompt and no request
                // is sent.
                KJLoger.debug("onError:" + e.errorDetail);
            }

            @Override
            public void onComplete(Object response) {
                if (null == response) {
                    return;
                }
                try {
                    JSONObject jsonResponse = (JSONObject) response;
                    // getInt throws when "ret" is missing, and the catch below only logs it; a
                    // nonzero "ret" likewise ends the flow silently.
                    if (jsonResponse.getInt("ret") == 0) {
                        KJLoger.debug("-->登录成功 ");
                        String openID = jsonResponse.optString("openid");
                        String accessToken = jsonResponse.optString("access_token");
                        String expiresIn = jsonResponse.optString("expires_in");
                        // Storing the open id and token on mTencent is what lets
                        // initQQUserListener build its UserInfo later from getQQToken and read
                        // getOpenId.
                        mTencent.setOpenId(openID);
                        mTencent.setAccessToken(accessToken, expiresIn);
                        //验证第三方登录
                        requestThirdLogin(false, openID, accessToken);
                    }
                } catch (Exception e) {
                    KJLoger.debug("onComplete_Exception:" + e.getMessage());
                }
            }

            @Override
            public void onCancel() {
                KJLoger.debug("onCancel:");
                CommonUtils.showShortToast(getApplicationContext(), "您已取消登录");
            }
        };
    }

    /**
     * Closes the dialog shown by the "201" branch, then passes the third-party identity and
     * profile to BindAccountActivity; the name and avatar may be empty strings when the profile
     * fetch failed.
     */
    private void gotoRegisterAfterAuth(String openId, String accessToken, String type, String userName, String userHead) {
        LoadingDialog.dismiss(this);
        Intent intent = new Intent(this, BindAccountActivity.class);
        intent.putExtra("OpenId", openId);
        intent.putExtra("ThirdToken", accessToken);
        intent.putExtra("LoginType", type);
        intent.putExtra("NickName", userName);
        intent.putExtra("Avatar", userHead);
        showActivity(PersonalLoginActivity.this, intent);
    }

    /**
     * 获取QQ用户信息
     */
    private void initQQUserListener() {
        // Relies on mTencent from the QQ button click holding the open id and token set in
        // initQQLoginListener.
        UserInfo userInfo = new UserInfo(this, mTencent.getQQToken());
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onError(UiError e) {
                // Errors and cancels still go on to binding, with an empty name and avatar, so the
                // user is not stuck on this screen.
                gotoRegisterAfterAuth(mTencent.getOpenId(), mTencent.getAccessToken(), "QQ", "", "");
            }

            @Override
            public void onCancel() {
                gotoRegisterAfterAuth(mTencent.getOpenId(), mTencent.getAccessToken(), "QQ", "", "");
            }

            @Override
            public void onComplete(Object response) {
                if (null == response) {
                    return;
                }
                try {
                    JSONObject jsonResponse = (JSONObject) response;
                    // When "ret" is nonzero or the response is null, gotoRegisterAfterAuth is not
                    // called and the user is not taken to binding.
                    if (jsonResponse.getInt("ret") == 0) {
                        KJLoger.debug("-->获取QQ用户信息成功 ");
                        String nickName = jsonResponse.optString("nickname");
                        String avatar = jsonResponse.optString("figureurl_qq_2");
                        gotoRegisterAfterAuth(mTencent.getOpenId(), mTencent.getAccessToken(), "QQ", nickName, avatar);
                    }
                } catch (Exception e) {
                    KJLoger.debug("onComplete_Exception:" + e.getMessage());
                }
            }
        });
    }

    /**
     * 获取微信用户信息
     */
    private void getWeChatUserInfo(final String access, final String openId) {
        // The WeChat profile is fetched with the access token and open id as query parameters, and
        // OkHttpUtils turns the reply into a WeChatInfo.
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access + "&openid=" + openId;
        OkHttpUtils.get(url, new OkHttpUtils.ResultCallback<WeChatInfo>() {
            @Override
            public void onSuccess(WeChatInfo response) {
                KJLoger.debug("response==============" + response.toString());
                // The WeChat nickname and head-image URL are passed on, tagged "WX".
                gotoRegisterAfterAuth(openId, access, "WX", response.getNickname(), response.getHeadimgurl());
            }

            @Override
            public void onFailure(Exception e) {
                // On failure binding still goes ahead with only the open id and token.
                gotoRegisterAfterAuth(openId, access, "WX", "", "");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing Back is consumed here and acts like the title back image, opening
        // SelectActivity through CLEAR_TOP instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            skipToSelectActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
