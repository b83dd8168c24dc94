/*
 * First step of company registration: collects the mobile number, SMS code and password, and can
 * ask SendValiCodeForLogin to send a code. The next button only validates the three fields locally
 * and passes them as the UserName, UserPwd and Code extras to ComRegisterNextActivity; this screen
 * sends no registration request itself. Requesting a code and going to the next step are
 * independent, so next does not check that a code was ever requested.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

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
 * 机构注册第一步：手机号、短信验证码和密码，下一步填写机构资料
 */
public class ComRegisterActivity extends TitleBarActivity {

    @BindView(id = R.id.com_register_mobile_edit)
    private EditText mMobileEdit;// 手机号输入框
    @BindView(id = R.id.com_register_verify_edit)
    private EditText mVerifyEdit;// 验证码输入框
    @BindView(id = R.id.com_register_get_verification_btn, click = true)
    private Button mGetVerification;// 获取验证码
    @BindView(id = R.id.com_register_pwd_edit)
    private EditText mPwdEdit;// 密码输入框
    @BindView(id = R.id.com_register_btn_next, click = true)
    private Button mNextBtn;// 下一步

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_register);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.company_register));
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // The mobile number is read on every click, including clicks that fall to the default
        // branch.
        String mobile = mMobileEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.com_register_get_verification_btn:// 获取验证码
                // A code request goes out only for a number accepted by CommonUtils.isMobileNum;
                // each tap that passes this check sends a new request.
                if (CommonUtils.isMobileNum(mobile)) {
                    requestGetVerification(mobile);
                } else {
                    CommonUtils.showShortToast(this, "请输入正确的手机号");
                }
                break;
            case R.id.com_register_btn_next:// 下一步：验证码随注册一起提交给服务器
                String code = mVerifyEdit.getText().toString().trim();
                String password = mPwdEdit.getText().toString().trim();
                // Checks run in the order mobile, code, password; the first failure shows its
                // toast and stops.
                if (!CommonUtils.isMobileNum(mobile)) {
                    CommonUtils.showShortToast(this, "请输入正确的手机号");
                    return;
                }
                if (!CommonUtils.isVerificationNum(code)) {
                    CommonUtils.showShortToast(this, "请输入正确的短信验证码");
                    return;
                }
                // Empty is tested before length, so an empty password gets its own prompt instead
                // of the length message.
                if (TextUtils.isEmpty(password)) {
                    CommonUtils.showShortToast(this, "请输入密码");
                    return;
                }
                // The range is 6 to 20 inclusive after trimming: abc12 (5 characters) fails,
                // abc123 passes, and any 21-character value fails.
                if (password.length() < 6 || password.length() > 20) {
                    CommonUtils.showShortToast(this, "密码长度错误");
                    return;
                }
                // The character rule is checked last, by CommonUtils.isLetterOrDigit; its prompt
                // restates the 6-20 range.
                if (!CommonUtils.isLetterOrDigit(password)) {
                    CommonUtils.showShortToast(this, "请输入6-20位数字或字母");
                    return;
                }
                // The values go on exactly as validated: the mobile number doubles as UserName,
                // and the trimmed password goes under UserPwd.
                Intent intent = new Intent(this, ComRegisterNextActivity.class);
                intent.putExtra("UserName", mobile);
                intent.putExtra("UserPwd", password);
                intent.putExtra("Code", code);
                showActivity(this, intent);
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
        // Without a network the request is skipped before any dialog is shown.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("PhoneNum", mobile);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            // Shown only after every put succeeds; onFinish dismisses it whether the call
            // succeeded or failed.
            LoadingDialog.show(this);

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SendValiCodeForLogin"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> resultMap = ParserUtils.parseGetVerification(t);
                    // ApiState 100 means the code was sent; any other state shows the server's
                    // ApiMsg as the toast text.
                    if ("100".equals(resultMap.get("ApiState"))) {
                        CommonUtils.showShortToast(ComRegisterActivity.this, "验证码已发送");
                    } else {
                        CommonUtils.showShortToast(ComRegisterActivity.this, resultMap.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(ComRegisterActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // Transport failures show a generic prompt instead of a server message.
                    CommonUtils.showShortToast(ComRegisterActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // finish ends this step after the base back handling has run.
        finish();
    }
}
