/*
 * Verifies the user before a pay password reset, using an SMS code and an ID card number. The
 * bound mobile is shown on every onStart. The get-code button posts SendCodeResetPayPwd. When
 * ApiState is "100", it starts a 60-second countdown that keeps the button disabled and shows the
 * seconds left. The next button checks both inputs locally, then posts ValidCodeResetPayPwd. On
 * "100" it opens ModifyPayPwdNewActivity with the ID number. Both requests take the user ID and
 * token from the shared AppConfig.mUserModel. The countdown field is created in initWidget and
 * cancelled in onDestroy.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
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
 * 重置支付密码 — 验证绑定手机
 *
 */
public class ResetPayPwdVerifyActivity extends TitleBarActivity {

    @BindView(id = R.id.reset_pay_pwd_verify_bound_mobile)
    private TextView mRPPVBoundMobile;
    @BindView(click = true, id = R.id.reset_pay_pwd_get_verification_btn)
    private Button mRPPVGetVerification;
    @BindView(id = R.id.reset_pay_pwd_verify_verification_edit)
    private EditText mRPPVVerificationEdit;
    @BindView(id = R.id.reset_pay_pwd_verify_identity_edit)
    private EditText mRPPVIdentityEdit;
    @BindView(click = true, id = R.id.reset_pay_pwd_verify_next_btn)
    private Button mRPPVNextBtn;

    /**
     * Created once in initWidget and reused for every send. It is started only after the server
     * accepts a send, and it is cancelled in onDestroy.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_reset_pay_pwd_verify);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(R.string.reset_pay_pwd);
        // The user name from the shared user model serves as the bound mobile number here, passed
        // through CommonUtils.formatMobileNum for display.
        mRPPVBoundMobile.setText(CommonUtils.formatMobileNum(AppConfig.mUserModel.getUserName()));
    }

    @Override
    public void initWidget() {
        super.initWidget();

        this.myCountDownTimer = new MyCountDownTimer(60000, 1000);// 实例化自定义的倒计时类，总时长为1分钟，每隔1秒执行一次onTick()
        this.myCountDownTimer.setCountListener(new MyCountDownTimer.CountListener() {
            @Override
            public void onTick(Long millisUntilFinished) {
                // Integer division of the remaining milliseconds truncates, so 59400 ms shows as
                // "59s".
                mRPPVGetVerification.setText(String.valueOf(millisUntilFinished/1000).concat("s"));
                // Disabled on each tick, so the button stays off for the whole countdown; onFinish
                // below restores the label and enables it.
                mRPPVGetVerification.setEnabled(false);
            }

            @Override
            public void onFinish() {
                mRPPVGetVerification.setText(getString(R.string.get_verification));
                mRPPVGetVerification.setEnabled(true);
            }
        });

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.reset_pay_pwd_get_verification_btn:
                requestGetVerification();
                break;
            case R.id.reset_pay_pwd_verify_next_btn:
                // The code and then the ID number are trimmed and checked in that order, stopping
                // at the first failure with a toast. The network request goes out only when both
                // pass.
                String verifyCode = mRPPVVerificationEdit.getText().toString().trim();
                if(!CommonUtils.isVerificationNum(verifyCode)){
                    CommonUtils.showShortToast(this,"请输入正确的短信验证码");
                    return;
                }
                String idNum = mRPPVIdentityEdit.getText().toString().trim();
                if(!CommonUtils.validateIDNumber(idNum)){
                    CommonUtils.showShortToast(this,"请输入正确格式的身份证");
                    return;
                }

                requestVerifyCodeAndID(verifyCode,idNum);
                break;

        }
    }

    /**
     * 获取验证码
     */
    private void requestGetVerification() {
        // 网络不可用的提示
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        // If any put throws, the loading dialog and the post are both skipped, because they come
        // after all the puts.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey","YOUR_API_KEY");

            // Paired with the dismiss in the callback's onFinish, so the dialog is not left open
            // after the request ends.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SendCodeResetPayPwd"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);

                    Map<String, String> resultmap = ParserUtils.parseGetVerification(t);
                    String apiState = resultmap.get("ApiState");
                    // Only ApiState "100" counts as sent. Any other state, including a missing
                    // one, goes with ApiMsg to CommonUtils.dealWithFailureState.
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(ResetPayPwdVerifyActivity.this, "验证码已发送");
                        // The timer starts only here, so after a rejected or failed send the
                        // button stays enabled for another try.
                        myCountDownTimer.start();

                    } else {
                        CommonUtils.dealWithFailureState(ResetPayPwdVerifyActivity.this, apiState, resultmap.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(ResetPayPwdVerifyActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // Transport or server errors end here with a generic toast, and the ApiState
                    // branches above are not reached.
                    CommonUtils.showShortToast(ResetPayPwdVerifyActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 短信验证码与身份证校验
     */
    private void requestVerifyCodeAndID(String verifyCode,final String idNum){
        // 网络不可用的提示
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        // idNum is final because the callback below forwards it to the next screen. verifyCode is
        // only needed while the body is built.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("Code",verifyCode);
            jsonParams.put("CardNum",idNum);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey","YOUR_API_KEY");

            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("ValidCodeResetPayPwd"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);

                    // The same parser as the send request reads ApiState and ApiMsg from this
                    // response.
                    Map<String, String> resultmap = ParserUtils.parseGetVerification(t);
                    String apiState = resultmap.get("ApiState");
                    if ("100".equals(apiState)) {
                        // The verification code is not forwarded, only the ID number. This screen
                        // is not finished here, so it stays on the back stack under the next one.
                        Intent newIntent = new Intent(ResetPayPwdVerifyActivity.this, ModifyPayPwdNewActivity.class);
                        // The "from_reset" tag under "pay_pwd_modify_from" tells
                        // ModifyPayPwdNewActivity which flow opened it.
                        newIntent.putExtra("pay_pwd_modify_from","from_reset");
                        newIntent.putExtra("IDNum",idNum);
                        showActivity(ResetPayPwdVerifyActivity.this, newIntent);

                    } else {
                        CommonUtils.dealWithFailureState(ResetPayPwdVerifyActivity.this, apiState, resultmap.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(ResetPayPwdVerifyActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(ResetPayPwdVerifyActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onDestroy() {
        // Stops a countdown still running, so it no longer holds or updates this screen.
        myCountDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

}
