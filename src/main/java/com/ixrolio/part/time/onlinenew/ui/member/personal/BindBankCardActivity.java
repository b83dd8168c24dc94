/*
 * Binds a bank card as a withdrawal account in two requests. SendWalletSettings has the server
 * send an SMS code, then WalletSettings submits the bank, card number, holder name and that code.
 * A 60-second countdown on the code button starts only after the code request succeeds, and it is
 * cancelled in onDestroy. Both requests open the loading dialog after their JSON is built and
 * close it in onFinish; a successful bind finishes this screen.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.text.TextUtils;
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
 * 绑定银行卡：开户银行、卡号、持卡人姓名和短信验证码，绑定后回到银行卡提现
 */
public class BindBankCardActivity extends TitleBarActivity {

    @BindView(id = R.id.bind_bank_card_mobile_text)
    private TextView mBindMobile;
    @BindView(id = R.id.bind_bank_card_bank_edit)
    private EditText mBankEdit;
    @BindView(id = R.id.bind_bank_card_num_edit)
    private EditText mCardNumEdit;
    @BindView(id = R.id.bind_bank_card_name_edit)
    private EditText mNameEdit;
    @BindView(id = R.id.bind_bank_card_verification_edit)
    private EditText mVerificationEdit;
    @BindView(click = true, id = R.id.bind_bank_card_get_verification_btn)
    private Button mGetVerifyBtn;
    @BindView(click = true, id = R.id.bind_bank_card_bind_btn)
    private Button mBindBtn;

    /**
     * Built in initWidget, started by the send callback and cancelled in onDestroy.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_bind_bank_card);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("绑定银行卡");
        // The login user name is shown, formatted by formatMobileNum, in the bound-mobile text.
        mBindMobile.setText(CommonUtils.formatMobileNum(AppConfig.mUserModel.getUserName()));
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Runs 60 000 ms in total with 1 000 ms ticks.
        myCountDownTimer = new MyCountDownTimer(60 * 1000L, 1000L);
        myCountDownTimer.setCountListener(new MyCountDownTimer.CountListener() {
            @Override
            public void onTick(Long time) {
                // Shows whole seconds left, e.g. 59 000 ms becomes "59s", and keeps the button
                // disabled so no second code is requested mid-count.
                mGetVerifyBtn.setText(String.valueOf(time / 1000).concat("s"));
                mGetVerifyBtn.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // At the end the button reads get_verification again and can be tapped.
                mGetVerifyBtn.setText(getString(R.string.get_verification));
                mGetVerifyBtn.setEnabled(true);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.bind_bank_card_get_verification_btn:
                requestGetVerification();
                break;
            case R.id.bind_bank_card_bind_btn:
                // Fields are checked in the order bank, card number, holder name, code; the first
                // failure toasts and stops, so only one message shows at a time.
                String bank = mBankEdit.getText().toString().trim();
                String cardNum = mCardNumEdit.getText().toString().trim();
                String name = mNameEdit.getText().toString().trim();
                String verification = mVerificationEdit.getText().toString().trim();
                if (TextUtils.isEmpty(bank)) {
                    CommonUtils.showShortToast(this, "请输入开户银行");
                    return;
                }
                if (!CommonUtils.isNumeric(cardNum)) {
                    CommonUtils.showShortToast(this, "请输入正确的银行卡号");
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    CommonUtils.showShortToast(this, "请输入持卡人姓名");
                    return;
                }
                // The code is checked last, so a bad code is only reported once the other three
                // fields pass.
                if (!CommonUtils.isVerificationNum(verification)) {
                    CommonUtils.showShortToast(this, "请输入正确的短信验证码");
                    return;
                }
                requestBindBankCard(verification, bank, cardNum, name);
                break;
        }
    }

    // 获取短信验证码
    private void requestGetVerification() {
        // When offline, toasts and sends nothing, leaving the countdown idle.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");
            // The dialog is shown only after every put succeeded, so a JSONException skips the
            // request without opening it.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonObject.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SendWalletSettings"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> map = ParserUtils.parseGetVerification(t);
                    if ("100".equals(map.get("ApiState"))) {
                        CommonUtils.showShortToast(BindBankCardActivity.this, "验证码已发送");
                        // The countdown starts only on state "100", so a failed send leaves the
                        // button free for a retry.
                        myCountDownTimer.start();
                    } else {
                        // Any other state goes to dealWithFailureState with the server's message.
                        CommonUtils.dealWithFailureState(BindBankCardActivity.this, map.get("ApiState"), map.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    LoadingDialog.dismiss(BindBankCardActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // A transport failure only toasts; the countdown is not started, so the button
                    // stays usable.
                    CommonUtils.showShortToast(BindBankCardActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 新增银行卡账户（WalletType 3）
    private void requestBindBankCard(String code, String bank, String cardNum, String name) {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            jsonObject.put("WalletID", "0");
            jsonObject.put("Code", code);
            // PayName carries the bank and PayAccount the card number; Code is the SMS code that
            // widgetClick checked.
            jsonObject.put("PayName", bank);
            jsonObject.put("PayAccount", cardNum);
            jsonObject.put("RealName", name);
            jsonObject.put("WalletType", "3");
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonObject.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("WalletSettings"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> map = ParserUtils.parseStateMsg(t);
                    if ("100".equals(map.get("ApiState"))) {
                        // 回到银行卡提现，由其 onResume 重新查询已绑定的卡
                        CommonUtils.showShortToast(BindBankCardActivity.this, map.get("ApiMsg"));
                        finish();
                    } else {
                        // A failure keeps the screen open with the form intact for another try.
                        CommonUtils.dealWithFailureState(BindBankCardActivity.this, map.get("ApiState"), map.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    LoadingDialog.dismiss(BindBankCardActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(BindBankCardActivity.this, getString(R.string.server_exception_prompt));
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
        // Finishing after the base back handling closes this screen without binding.
        finish();
    }
}
