/*
 * First step of password recovery: the user enters a mobile number, asks for an SMS code, then
 * types the code and goes on to NewPwdActivity. The code request posts the number to
 * SendValiCodeForLogin. When the server returns ApiState "100", it starts a 60-second countdown
 * that keeps the send button disabled and shows the seconds left. The Next button only checks the
 * format of the number and code locally, then passes both on to NewPwdActivity together with the
 * per_or_company flag read in initData.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.content.Intent;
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
 * 找回密码：验证手机号和短信验证码，下一步设置新密码
 */
public class FindPwdActivity extends TitleBarActivity {

    @BindView(id = R.id.find_pwd_mobile_edit)
    private EditText mMobileEdit;// 手机号输入框
    @BindView(id = R.id.find_pwd_verify_edit)
    private EditText mVerifyEdit;// 验证码输入框
    @BindView(id = R.id.find_pwd_get_verification_btn, click = true)
    private Button mGetVerification;// 获取验证码
    @BindView(id = R.id.find_pwd_btn_next, click = true)
    private Button mNextBtn;// 下一步

    /**
     * 个人或企业（"company"），原样传给设置新密码页
     */
    private String mPerOrComFlag;
    /**
     * Built once in initWidget and started only after a code is sent successfully; its listener
     * drives the send button's text and enabled state.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_find_pwd);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("找回密码");
    }

    @Override
    public void initData() {
        super.initData();
        mPerOrComFlag = getIntent().getStringExtra("per_or_company");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
        myCountDownTimer.setCountListener(new MyCountDownTimer.CountListener() {
            @Override
            public void onTick(Long millisUntilFinished) {
                // Integer division drops the milliseconds, so 59 400 ms left shows "59s". The
                // button is disabled on each tick so a second code cannot be requested
                // mid-countdown.
                mGetVerification.setText(String.valueOf(millisUntilFinished / 1000).concat("s"));
                mGetVerification.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Countdown over: restore the original label and let the user request another
                // code.
                mGetVerification.setText(getString(R.string.get_verification));
                mGetVerification.setEnabled(true);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // The number is read and trimmed once for both buttons, so leading or trailing spaces
        // never reach the format check or the request.
        String mobile = mMobileEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.find_pwd_get_verification_btn:// 获取验证码
                if (CommonUtils.isMobileNum(mobile)) {
                    requestGetVerification(mobile);
                } else {
                    CommonUtils.showShortToast(this, "请输入正确的手机号");
                }
                break;
            case R.id.find_pwd_btn_next:// 下一步
                String code = mVerifyEdit.getText().toString().trim();
                // Checks run in order, number first and then code, and each failure stops with its
                // own toast before anything is launched.
                if (!CommonUtils.isMobileNum(mobile)) {
                    CommonUtils.showShortToast(this, "请输入正确的手机号");
                    return;
                }
                if (!CommonUtils.isVerificationNum(code)) {
                    CommonUtils.showShortToast(this, "请输入正确的短信验证码");
                    return;
                }
                // The code is not verified with the server on this page; it travels with the
                // number to NewPwdActivity.
                Intent intent = new Intent(this, NewPwdActivity.class);
                intent.putExtra("PhoneNum", mobile);
                intent.putExtra("Code", code);
                intent.putExtra("per_or_company", mPerOrComFlag);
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
        // No network: toast only, with no dialog and no countdown.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("PhoneNum", mobile);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            // Shown only after the JSON is built, and closed in onFinish once the request ends.
            LoadingDialog.show(this);

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SendValiCodeForLogin"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> resultMap = ParserUtils.parseGetVerification(t);
                    if ("100".equals(resultMap.get("ApiState"))) {
                        CommonUtils.showShortToast(FindPwdActivity.this, "验证码已发送");
                        // The countdown starts only on a confirmed send, so a failed request
                        // leaves the button usable for a retry.
                        myCountDownTimer.start();
                    } else {
                        // Non-success states show the server's ApiMsg as it is.
                        CommonUtils.showShortToast(FindPwdActivity.this, resultMap.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(FindPwdActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(FindPwdActivity.this, getString(R.string.server_exception_prompt));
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
