/*
 * Lets a user who came in through a third-party login attach it to an existing account by entering
 * a mobile number and password. initData takes the third-party identity from intent extras,
 * widgetClick validates the two fields, and requestBindLogin sends both sets to ThirdLoginBind. A
 * reply of "100" opens the main screen on its member page, "202" opens PerfectInfoActivity, and
 * anything else is shown as a toast.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.ui.home.MainActivity;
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
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 绑定已有账号：用手机号和密码登录，同时绑定第三方账号
 */
public class BindOldAccountActivity extends TitleBarActivity {

    @BindView(id = R.id.bind_old_account_edit)
    private EditText mAccountEdit;// 手机号输入框
    @BindView(id = R.id.bind_old_pwd_edit)
    private EditText mPwdEdit;// 密码输入框
    @BindView(id = R.id.bind_old_btn_bind, click = true)
    private Button mBindBtn;// 绑定并登录

    /**
     * Third-party identity from the launching intent; each value is null if its extra is missing
     * and is sent as is.
     */
    private String mOpenId;
    private String mThirdToken;
    private String mLoginType;
    private String mNickName;
    private String mAvatar;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_bind_old_account);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("绑定已有账号");
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        mOpenId = intent.getStringExtra("OpenId");
        mThirdToken = intent.getStringExtra("ThirdToken");
        mLoginType = intent.getStringExtra("LoginType");
        mNickName = intent.getStringExtra("NickName");
        mAvatar = intent.getStringExtra("Avatar");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.bind_old_btn_bind:
                String account = mAccountEdit.getText().toString().trim();
                String password = mPwdEdit.getText().toString().trim();
                // Checks run in order: empty account, empty password, mobile format, length, then
                // character set. For example, "abc12" stops at the length check because it has 5
                // characters.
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
                // Length must be 6 to 20 inclusive, so 6 and 20 characters pass.
                if (password.length() < 6 || password.length() > 20) {
                    CommonUtils.showShortToast(this, "密码长度错误");
                    return;
                }
                // The character check runs only once the length passes, and its message states
                // both rules together.
                if (!CommonUtils.isLetterOrDigit(password)) {
                    CommonUtils.showShortToast(this, "请输入6-20位数字或字母");
                    return;
                }
                requestBindLogin(account, password);
                break;
            default:
                break;
        }
    }

    /**
     * 登录已有账号并绑定第三方账号
     */
    private void requestBindLogin(String userName, String userPwd) {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserName", userName);
            jsonParams.put("UserPwd", userPwd);
            // The third-party open id is sent as LoginName beside the typed UserName and UserPwd,
            // which is what joins the two accounts in one call.
            jsonParams.put("LoginName", mOpenId);
            jsonParams.put("LoginType", mLoginType);
            jsonParams.put("NickName", mNickName);
            jsonParams.put("Avatar", mAvatar);
            jsonParams.put("ThirdToken", mThirdToken);
            // UserType is fixed at "0"; IToken goes empty while AToken carries the device id.
            jsonParams.put("UserType", "0");
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ClientId", CommonUtils.getClientID(getApplicationContext()));
            jsonParams.put("IToken", "");
            jsonParams.put("AToken", CommonUtils.getDeviceID(getApplicationContext()));
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            // The dialog is shown only after all parameters are set; onFinish closes it whether
            // the call succeeds or fails.
            LoadingDialog.show(this);

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("ThirdLoginBind"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // parseUserLogin receives the application context as well as the reply; only
                    // ApiState and ApiMsg are read here.
                    Map<String, String> resultMap = ParserUtils.parseUserLogin(getApplicationContext(), t);
                    String apiState = resultMap.get("ApiState");
                    if ("100".equals(apiState)) {// 登录成功，跳转到主页
                        Intent intent = new Intent(BindOldAccountActivity.this, MainActivity.class);
                        // CLEAR_TOP removes the screens above an existing MainActivity, this one
                        // included, and pageFlag "member" is passed to it; this activity does not
                        // call finish itself.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("pageFlag", "member");
                        showActivity(BindOldAccountActivity.this, intent);
                    } else if ("202".equals(apiState)) {// 进入完善信息页面
                        // PerfectInfoActivity opens on top, leaving this screen in the stack.
                        showActivity(BindOldAccountActivity.this, PerfectInfoActivity.class);
                    } else {
                        CommonUtils.showShortToast(BindOldAccountActivity.this, resultMap.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(BindOldAccountActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(BindOldAccountActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Finishing after the base back handling leaves without binding.
        finish();
    }
}
