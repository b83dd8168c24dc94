/*
 * Registers a personal account from a mobile number, an SMS code and a password. When third-party
 * account fields arrive in the launching Intent, they go out in the same request, so that account
 * is bound as well. initData copies those extras into fields, initWidget prepares a 60-second
 * resend timer, and widgetClick checks the input before calling requestGetVerification or
 * requestRegister. Each request checks the network, posts a JSON body through RxVolley, and shows
 * a LoadingDialog that the callback's onFinish dismisses. The countdown starts only after the code
 * request returns ApiState "100", and a successful registration opens PerfectInfoActivity.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.ixrolio.part.time.onlinenew.widget.MyCountDownTimer;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 个人用户注册：手机号、短信验证码、密码；从绑定账号页进入时同时绑定第三方账号
 */
public class PersonalRegisterActivity extends TitleBarActivity {

    @BindView(id = R.id.register_mobile_edit)
    private EditText mMobileEdit;// 手机号输入框
    @BindView(id = R.id.register_verify_edit)
    private EditText mVerifyEdit;// 验证码输入框
    @BindView(id = R.id.register_get_verification_btn, click = true)
    private Button mGetVerification;// 获取验证码
    @BindView(id = R.id.register_pwd_edit)
    private EditText mPwdEdit;// 密码输入框
    @BindView(id = R.id.register_btn_submit, click = true)
    private Button mSubmitBtn;// 注册

    /**
     * Third-party account data from the launching Intent. Each field holds "" rather than null, so
     * requestRegister always has a value for these keys.
     */
    private String mOpenId;
    private String mThirdToken;
    private String mLoginType;
    private String mNickName;
    private String mAvatar;
    /**
     * Created in initWidget and started only after a successful code request, so it exists before
     * any click can reach requestGetVerification.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_personal_register);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("注册");
    }

    @Override
    public void initData() {
        super.initData();
        // 从绑定账号页进入时带有第三方账号信息，没有时为空字符串
        Intent intent = getIntent();
        // org.json's put removes a key when given null. Normalizing here keeps LoginName,
        // LoginType, NickName, Avatar and ThirdToken in the register body even for a plain
        // registration with no binding.
        mOpenId = emptyIfNull(intent.getStringExtra("OpenId"));
        mThirdToken = emptyIfNull(intent.getStringExtra("ThirdToken"));
        mLoginType = emptyIfNull(intent.getStringExtra("LoginType"));
        mNickName = emptyIfNull(intent.getStringExtra("NickName"));
        mAvatar = emptyIfNull(intent.getStringExtra("Avatar"));
    }

    /**
     * Maps a missing extra to "" and returns any other value unchanged.
     */
    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Runs 60 000 ms in total with a tick every 1 000 ms.
        myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
        myCountDownTimer.setCountListener(new MyCountDownTimer.CountListener() {
            @Override
            public void onTick(Long millisUntilFinished) {
                // Integer division drops the remainder, so 59 400 ms shows "59s". The button stays
                // disabled while ticks arrive, so the code can't be requested again mid-countdown.
                mGetVerification.setText(String.valueOf(millisUntilFinished / 1000).concat("s"));
                mGetVerification.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Restores the label and re-enables the button once the 60 seconds have run out.
                mGetVerification.setText(getString(R.string.get_verification));
                mGetVerification.setEnabled(true);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Read once, before the switch, because both buttons validate the same trimmed mobile
        // number.
        String mobile = mMobileEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.register_get_verification_btn:// 获取验证码
                if (CommonUtils.isMobileNum(mobile)) {
                    requestGetVerification(mobile);
                } else {
                    CommonUtils.showShortToast(this, "请输入正确的手机号");
                }
                break;
            case R.id.register_btn_submit:// 注册
                String code = mVerifyEdit.getText().toString().trim();
                String password = mPwdEdit.getText().toString().trim();
                // The checks run in a fixed order and stop at the first failure, so one tap shows
                // one toast. The order is mobile, code format, empty password, length, then
                // character set.
                if (!CommonUtils.isMobileNum(mobile)) {
                    CommonUtils.showShortToast(this, "请输入正确的手机号");
                    return;
                }
                if (!CommonUtils.isVerificationNum(code)) {
                    CommonUtils.showShortToast(this, "请输入正确的短信验证码");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    CommonUtils.showShortToast(this, "请输入密码");
                    return;
                }
                // The bounds are inclusive: 6 and 20 characters pass, while "abc12" (5 characters)
                // or a 21-character password is rejected. The password was trimmed above, so
                // surrounding spaces don't count toward the length.
                if (password.length() < 6 || password.length() > 20) {
                    CommonUtils.showShortToast(this, "密码长度错误");
                    return;
                }
                // Reached only after the length check has passed, which is why this message can
                // state the 6-20 range.
                if (!CommonUtils.isLetterOrDigit(password)) {
                    CommonUtils.showShortToast(this, "请输入6-20位数字或字母");
                    return;
                }
                requestRegister(mobile, password, code);
                break;
            default:
                break;
        }
    }

    /**
     * 请求获取短信验证码
     *
     * @param mobile 手机号
     */
    private void requestGetVerification(String mobile) {
        // Without a network the request is skipped with a toast, and no dialog is opened.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("PhoneNum", mobile);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            // The dialog opens only after every field has been put, so a JSONException thrown
            // above leaves no dialog behind.
            LoadingDialog.show(this);

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SendValiCodeForLogin"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> resultMap = ParserUtils.parseGetVerification(t);
                    // Only ApiState "100" counts as sent. Any other state shows the server's
                    // ApiMsg, and the button stays usable because the timer never starts.
                    if ("100".equals(resultMap.get("ApiState"))) {
                        CommonUtils.showShortToast(PersonalRegisterActivity.this, "验证码已发送");
                        myCountDownTimer.start();
                    } else {
                        CommonUtils.showShortToast(PersonalRegisterActivity.this, resultMap.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // Dismissing here means neither onSuccess nor onFailure has to close the
                    // dialog.
                    LoadingDialog.dismiss(PersonalRegisterActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // A transport failure shows the generic server prompt; strMsg goes only to the
                    // debug log.
                    CommonUtils.showShortToast(PersonalRegisterActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册
     */
    private void requestRegister(String userName, String userPwd, String code) {
        // Takes credentials that widgetClick has already validated and sends them with the stored
        // third-party fields. For a plain registration those fields go out as empty strings.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserName", userName);
            jsonParams.put("UserPwd", userPwd);
            jsonParams.put("Code", code);
            jsonParams.put("LoginName", mOpenId);
            jsonParams.put("LoginType", mLoginType);
            jsonParams.put("NickName", mNickName);
            jsonParams.put("Avatar", mAvatar);
            jsonParams.put("ThirdToken", mThirdToken);
            jsonParams.put("UserType", "0");
            jsonParams.put("DeviceType", "1");
            // ClientId and AToken come from CommonUtils helpers for this device, while IToken is
            // always sent empty.
            jsonParams.put("ClientId", CommonUtils.getClientID(getApplicationContext()));
            jsonParams.put("IToken", "");
            jsonParams.put("AToken", CommonUtils.getDeviceID(getApplicationContext()));
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            LoadingDialog.show(this);

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("UserRegister"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> resultMap = ParserUtils.parseUserRegister(getApplicationContext(), "", t);
                    // Any state other than "100" shows ApiMsg as a toast and leaves the entered
                    // data in place for another try.
                    if ("100".equals(resultMap.get("ApiState"))) {// 注册成功，进入完善信息页面
                        showActivity(PersonalRegisterActivity.this, PerfectInfoActivity.class);
                    } else {
                        CommonUtils.showShortToast(PersonalRegisterActivity.this, resultMap.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(PersonalRegisterActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(PersonalRegisterActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
