/*
 * Logs in a company account. initData prefills both fields from the "pto_sp" preferences. A login
 * click validates the input in a fixed order and then posts UserLogin. Only a response with
 * ApiState "100" writes the account and password back to those preferences and opens the company
 * main screen. The register and forgot-password clicks just open other screens, the latter tagged
 * as the company flow.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.ui.home.ComMainActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.FindPwdActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 企业用户登录：账号（手机号）和密码，登录成功后记住账号密码
 */
public class ComLoginActivity extends TitleBarActivity {

    @BindView(id = R.id.com_login_account_edit)
    private EditText mAccountEdit;// 账号输入框
    @BindView(id = R.id.com_login_pwd_edit)
    private EditText mPwdEdit;// 密码输入框
    @BindView(id = R.id.com_login_btn_login, click = true)
    private Button mLoginBtn;// 登录
    @BindView(id = R.id.com_login_register_text, click = true)
    private TextView mRegisterText;// 注册
    @BindView(id = R.id.com_login_forget_pwd_text, click = true)
    private TextView mForgetPwdText;// 忘记密码

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_login);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("企业登录");
    }

    @Override
    public void initData() {
        super.initData();
        // 填入上次登录成功的账号密码
        mAccountEdit.setText(PreferenceHelper.readString(this, "pto_sp", "com_account", ""));
        mPwdEdit.setText(PreferenceHelper.readString(this, "pto_sp", "com_pwd", ""));
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.com_login_btn_login:// 登录
                // Both values are trimmed before they are checked and sent, so leading or trailing
                // spaces never become part of the account or password.
                String account = mAccountEdit.getText().toString().trim();
                String password = mPwdEdit.getText().toString().trim();
                // The checks run in order and stop at the first failure, each with its own toast:
                // empty account, empty password, mobile format, length, then letters or digits
                // only.
                if (TextUtils.isEmpty(account)) {
                    CommonUtils.showShortToast(this, "请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    CommonUtils.showShortToast(this, "请输入密码");
                    return;
                }
                if (!CommonUtils.isMobileNum(account)) {
                    CommonUtils.showShortToast(this, "请输入正确的手机号");
                    return;
                }
                // The length must be 6 to 20 inclusive. For example, a 5-character password fails
                // here and never reaches the character check, and a 21-character one fails the
                // same way.
                if (password.length() < 6 || password.length() > 20) {
                    CommonUtils.showShortToast(this, "密码长度错误");
                    return;
                }
                if (!CommonUtils.isLetterOrDigit(password)) {
                    CommonUtils.showShortToast(this, "请输入6-20位数字或字母");
                    return;
                }
                requestAccountLogin(account, password);
                break;
            case R.id.com_login_register_text:// 注册
                showActivity(this, ComRegisterActivity.class);
                break;
            case R.id.com_login_forget_pwd_text:// 忘记密码，设置新密码后回到企业登录
                Intent intent = new Intent(this, FindPwdActivity.class);
                // The "company" value tells the password-reset screen which kind of account it is
                // handling.
                intent.putExtra("per_or_company", "company");
                showActivity(this, intent);
                break;
            default:
                break;
        }
    }

    /**
     * 账号密码登录
     */
    private void requestAccountLogin(final String userName, final String userPwd) {
        // This check comes before the dialog is shown, so a missing network never leaves a loading
        // dialog open.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserName", userName);
            jsonParams.put("UserPwd", userPwd);
            // UserType and DeviceType are fixed strings. IToken is sent empty, and AToken carries
            // the device id from CommonUtils.getDeviceID.
            jsonParams.put("UserType", "1");
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ClientId", CommonUtils.getClientID(getApplicationContext()));
            jsonParams.put("IToken", "");
            jsonParams.put("AToken", CommonUtils.getDeviceID(getApplicationContext()));
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            // The dialog is shown inside the try only after every field was put. A JSON error
            // therefore skips both the dialog and the request, and onFinish is what dismisses it.
            LoadingDialog.show(this);

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("UserLogin"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // parseUserLogin receives the application context as well as the response
                    // text. Only ApiState and ApiMsg from its map are used here.
                    Map<String, String> resultMap = ParserUtils.parseUserLogin(getApplicationContext(), t);
                    if ("100".equals(resultMap.get("ApiState"))) {// 登录成功，跳转到企业主页
                        // The credentials are saved only after success, so a failed attempt leaves
                        // the prefill from the last good login in place.
                        PreferenceHelper.write(getApplicationContext(), "pto_sp", "com_account", userName);
                        PreferenceHelper.write(getApplicationContext(), "pto_sp", "com_pwd", userPwd);
                        Intent intent = new Intent(ComLoginActivity.this, ComMainActivity.class);
                        // With FLAG_ACTIVITY_CLEAR_TOP, if ComMainActivity is already in the task,
                        // the activities above it are removed. The "pageFlag" extra is set to
                        // "member".
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("pageFlag", "member");
                        showActivity(ComLoginActivity.this, intent);
                    } else {
                        // Any state other than "100" just toasts the server message and stays on
                        // this screen.
                        CommonUtils.showShortToast(ComLoginActivity.this, resultMap.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(ComLoginActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(ComLoginActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            // On a JSON error nothing is sent and no dialog is shown.
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
