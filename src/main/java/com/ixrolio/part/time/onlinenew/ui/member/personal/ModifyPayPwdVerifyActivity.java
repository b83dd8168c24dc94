/*
 * First step of changing the payment password: the user enters the current password, and the
 * VerifPayPwd endpoint checks it before the flow moves on. On ApiState "100" the screen opens
 * ModifyPayPwdNewActivity in "from_modify" mode and passes the verified password as "PayPwd",
 * which that screen later sends as the old password. The forgotten-password link opens
 * FindPayPwdActivity instead. Other states go to the common failure handler, and transport errors
 * show a server-error toast.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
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

public class ModifyPayPwdVerifyActivity extends TitleBarActivity {

    @BindView(id = R.id.modify_pay_pwd_verify_check_layout)
    private RelativeLayout mMPPVCheckLayout;
    @BindView(id = R.id.modify_pay_pwd_verify_check_view)
    private PwdInputView mMPPVCheckView;
    @BindView(click = true, id = R.id.modify_pay_pwd_verify_forget_pwd)
    private TextView mMPPVForgetPwd;
    @BindView(click = true, id = R.id.modify_pay_pwd_verify_confirm_btn)
    private Button mMPPVNextBtn;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_modify_pay_pwd_verify);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.modify_pay_pwd));
    }

    @Override
    public void initData() {
        super.initData();
        // Uses the same focus highlight as the new-password screen: one background while the input
        // has focus and the plain one otherwise.
        mMPPVCheckView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mMPPVCheckLayout.setBackgroundResource(R.drawable.rectangle_fe751a_radius5);
                } else {
                    mMPPVCheckLayout.setBackgroundResource(R.drawable.rectangle_f3f3f3_radius3);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.modify_pay_pwd_verify_forget_pwd:
                // Opens the recovery screen without reading or checking the input.
                showActivity(this, FindPayPwdActivity.class);
                break;
            case R.id.modify_pay_pwd_verify_confirm_btn:
                String payPwd = mMPPVCheckView.getText().toString();
                // Input that is empty or shorter than 6 characters is rejected on the device. For
                // example, "1234" shows the toast and no request is made. Longer input is sent as
                // typed.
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
        // When offline, the method returns before the dialog is shown.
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
            // The dialog appears only after every put has succeeded, and onFinish dismisses it.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonObject.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("VerifPayPwd"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> maps = ParserUtils.parseStateMsg(t);
                    String state = maps.get("ApiState").toString();
                    // "100" is the only state that moves the flow forward.
                    if ("100".equals(state)) {
                        Intent intent = new Intent(ModifyPayPwdVerifyActivity.this, ModifyPayPwdNewActivity.class);
                        // Any mode other than "from_reset" makes the next screen send the modify
                        // request, and the password captured here becomes its old password.
                        intent.putExtra("pay_pwd_modify_from", "from_modify");
                        intent.putExtra("PayPwd", payPwd);
                        showActivity(ModifyPayPwdVerifyActivity.this, intent);
                    } else {
                        String info = maps.get("ApiMsg").toString();
                        // On failure the user stays on this screen and can retry.
                        CommonUtils.dealWithFailureState(ModifyPayPwdVerifyActivity.this, state, info);
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(ModifyPayPwdVerifyActivity.this, getString(R.string.server_exception_prompt));
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(ModifyPayPwdVerifyActivity.this);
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
