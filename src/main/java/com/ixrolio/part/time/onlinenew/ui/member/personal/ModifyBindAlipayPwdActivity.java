/*
 * First step of changing the bound Alipay account: the user enters the payment password in a
 * PwdInputView, and it is posted to VerifPayPwd. Only when the server returns ApiState "100" does
 * the page open BindAlipayInfoActivity. That launch is marked with alipay_bind_from =
 * "from_modify_bind" and carries the walletId extra this page was opened with. The
 * forgotten-password link leads to FindPayPwdActivity instead. The loading dialog spans the
 * request and is closed in onFinish.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.ixrolio.part.time.onlinenew.widget.PwdInputView;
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
 * 修改支付宝绑定第一步：验证支付密码，再进入 BindAlipayInfoActivity 填写新的支付宝账号
 */
public class ModifyBindAlipayPwdActivity extends TitleBarActivity {

    @BindView(id = R.id.modify_pay_pwd_verify_check_view)
    private PwdInputView mCheckView;
    @BindView(click = true, id = R.id.modify_pay_pwd_verify_forget_pwd)
    private TextView mForgetPwd;
    @BindView(click = true, id = R.id.modify_pay_pwd_verify_confirm_btn)
    private Button mNextBtn;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_modify_pay_pwd_verify);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.modify_alipay_bind));
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.modify_pay_pwd_verify_forget_pwd:
                // Starts the payment password reset flow without any request from this page.
                showActivity(this, FindPayPwdActivity.class);
                break;
            case R.id.modify_pay_pwd_verify_confirm_btn:
                // The input view's text is read as entered, without trimming.
                String payPwd = mCheckView.getText().toString();
                // Empty input, or input shorter than 6 characters, is rejected locally before any
                // network use; longer input is not cut here and goes to the server as it is.
                if (TextUtils.isEmpty(payPwd) || payPwd.length() < 6) {
                    CommonUtils.showShortToast(this, "请输入6位数字密码");
                    return;
                }
                requestValidatePayPwd(payPwd);
                break;
        }
    }

    /**
     * 请求验证支付密码
     */
    private void requestValidatePayPwd(String payPwd) {
        // No network: toast only, and no dialog is opened.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            jsonObject.put("PayPwd", payPwd);
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");
            // Opened only after all fields are put, so a JSONException leaves no dialog waiting
            // for onFinish.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonObject.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("VerifPayPwd"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> maps = ParserUtils.parseStateMsg(t);
                    String state = maps.get("ApiState");
                    if ("100".equals(state)) {
                        Intent intent = new Intent(ModifyBindAlipayPwdActivity.this, BindAlipayInfoActivity.class);
                        // Tells BindAlipayInfoActivity which flow it was reached from.
                        intent.putExtra("alipay_bind_from", "from_modify_bind");
                        // walletId is read from this page's own launch intent and forwarded
                        // unchanged; if it was never supplied, null is forwarded.
                        intent.putExtra("walletId", getIntent().getStringExtra("walletId"));
                        showActivity(ModifyBindAlipayPwdActivity.this, intent);
                    } else {
                        // Any other state is handed to dealWithFailureState with the server
                        // message.
                        CommonUtils.dealWithFailureState(ModifyBindAlipayPwdActivity.this, state, maps.get("ApiMsg"));
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // A transport failure gives a generic server error toast; the user stays on
                    // the page and can retry.
                    CommonUtils.showShortToast(ModifyBindAlipayPwdActivity.this, getString(R.string.server_exception_prompt));
                }

                @Override
                public void onFinish() {
                    LoadingDialog.dismiss(ModifyBindAlipayPwdActivity.this);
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
