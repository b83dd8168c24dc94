/*
 * Collects an SMS code, an Alipay account and a real name, then posts them to the server to add or
 * change the user's wallet binding. onStart reads the intent to pick the mode: "from_modify_bind"
 * swaps the title and step prompts and takes the id of the wallet to change; otherwise the default
 * id "0" is sent. The code button sends an SMS request and starts a 60-second countdown when it
 * succeeds. The bind button validates input and opens a confirm dialog, and only that dialog's
 * confirm button fires the wallet request, whose success opens the withdraw screen or the success
 * screen depending on the "operate" extra.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComRollOutAlipayActivity;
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
 * 数据格式 JSON
 */
public class BindAlipayInfoActivity extends TitleBarActivity {
    @BindView(id = R.id.bind_alipay_info_bind_mobile_text)
    private TextView mBAIBindMobile;
    @BindView(click = true, id = R.id.bind_alipay_info_get_verification_btn)
    private Button mBAIGetVerifyBtn;
    @BindView(id = R.id.bind_alipay_info_verification_edit)
    private EditText mBAIVerification;
    @BindView(id = R.id.bind_alipay_info_account_edit)
    private EditText mBAIAccountEdit;
    @BindView(click = true, id = R.id.bind_alipay_info_account_img)
    private ImageView mBAIAccountRImg;
    @BindView(id = R.id.bind_alipay_info_real_name_edit)
    private EditText mBAIRealNameEdit;
    @BindView(click = true, id = R.id.bind_alipay_info_real_name_img)
    private ImageView mBAIRealNameRImg;
    @BindView(click = true, id = R.id.bind_alipay_info_bind_btn)
    private Button mBAIBindBtn;

    // 第一步提示
    @BindView(id = R.id.bind_alipay_info_first_prompt_text)
    private TextView mBAIFirstPrompt;
    // 第三步提示
    @BindView(id = R.id.bind_alipay_info_third_prompt_text)
    private TextView mBAIThirdPrompt;

    /**
     * Created in initWidget with a 60 s span and a 1 s step, started only after the SMS request
     * succeeds, and cancelled in onDestroy.
     */
    private MyCountDownTimer myCountDownTimer;

    // 跳转自哪个页面（提现etc...）
    private String mOperate;
    // 当前余额
    private String mCurAmount;

    // 来自绑定还是修改绑定(from_bind, from_modify_bind)
    private String mBindFrom;
    /**
     * Wallet id sent with the bind request; it stays "0" for a new binding and is replaced by the
     * "walletId" extra only in modify mode.
     */
    private String mWalletId = "0";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_bind_alipay_info);
    }

    @Override
    protected void onStart() {
        // onStart runs each time the screen becomes visible, so the title, prompts and masked name
        // are reapplied from the same intent every time.
        super.onStart();
        mTvTitle.setText(getString(R.string.bind_alipay));
        Intent intent = getIntent();
        if (intent != null) {
            mOperate = intent.getStringExtra("operate");
            mCurAmount = intent.getStringExtra("balance");

            // Turns a missing or empty extra into "" so the equals check below is never called on
            // null; any value other than "from_modify_bind" keeps the plain bind texts.
            mBindFrom = TextUtils.isEmpty(intent.getStringExtra("alipay_bind_from")) ? "" : intent.getStringExtra("alipay_bind_from");

            if (mBindFrom.equals("from_modify_bind")) {
                mTvTitle.setText(getResources().getString(R.string.modify_alipay_bind));
                mBAIFirstPrompt.setText(getResources().getString(R.string.one_confirm_pwd));
                mBAIThirdPrompt.setText(getResources().getString(R.string.three_modify_bind_success));

                mWalletId = intent.getStringExtra("walletId");
            }
        }
        // Shows the logged-in user's name after passing it through CommonUtils.formatMobileNum.
        mBAIBindMobile.setText(CommonUtils.formatMobileNum(AppConfig.mUserModel.getUserName()));
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // 60,000 ms in total with 1,000 ms steps, so the button label counts down roughly sixty
        // times before onFinish re-enables it.
        myCountDownTimer = new MyCountDownTimer(60 * 1000L, 1000L);
        myCountDownTimer.setCountListener(new MyCountDownTimer.CountListener() {
            @Override
            public void onTick(Long time) {
                // time is in milliseconds, so 59000 becomes "59s"; disabling the button on each
                // tick stops another code request during the countdown.
                mBAIGetVerifyBtn.setText(String.valueOf(time / 1000).concat("s"));
                mBAIGetVerifyBtn.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Restores the original label and re-enables the button so the user can request a
                // new code.
                mBAIGetVerifyBtn.setText(getString(R.string.get_verification));
                mBAIGetVerifyBtn.setEnabled(true);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.bind_alipay_info_get_verification_btn:
                // 获取短信验证码
                requestGetVerification();
                break;
            // Both help icons, beside the account field and the name field, open the same prompt
            // dialog.
            case R.id.bind_alipay_info_account_img:
            case R.id.bind_alipay_info_real_name_img:
                // 支付宝提示
                alertAlipayPromptDialog();
                break;
            case R.id.bind_alipay_info_bind_btn:
                // 绑定支付宝
                String verification = mBAIVerification.getText().toString().trim();
                // Checks run in the order code, account, real name; the first failure shows a
                // toast and returns, so no dialog opens and no request is sent.
                if (!CommonUtils.isVerificationNum(verification)) {
                    CommonUtils.showShortToast(this, "请输入正确的短信验证码");
                    return;
                }

                final String alipayAccount = mBAIAccountEdit.getText().toString().trim();
                if (TextUtils.isEmpty(alipayAccount)) {
                    CommonUtils.showShortToast(this, "请输入支付宝账号");
                    return;
                }

                final String alipayRealName = mBAIRealNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(alipayRealName)) {
                    CommonUtils.showShortToast(this, "请输入支付宝实名");
                    return;
                }

                // Nothing is sent here; the user first checks the entered values in a confirm
                // dialog.
                alertConfirmDialog(verification, alipayAccount, alipayRealName);
                break;
        }
    }

    // 支付宝提示对话框
    private void alertAlipayPromptDialog() {
        // A new dialog is built on every click, and its button only dismisses it.
        final Dialog dialog = new Dialog(this, R.style.dialog_cancel_confirm);
        dialog.setContentView(R.layout.dialog_layout_alipay_prompt);

        Button promptKnowBtn = (Button) dialog.findViewById(R.id.dialog_alipay_prompt_know_btn);
        promptKnowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // 绑定确认提示
    private void alertConfirmDialog(final String verification, final String alipayAccount, final String alipayRealName) {
        final Dialog dialog = new Dialog(this, R.style.dialog_cancel_confirm);
        dialog.setContentView(R.layout.dialog_layout_confirm_bind);

        TextView accountText = (TextView) dialog.findViewById(R.id.dialog_cb_alipay_account_text);
        TextView realNameText = (TextView) dialog.findViewById(R.id.dialog_cb_alipay_real_name_text);
        TextView promptText = (TextView) dialog.findViewById(R.id.dialog_cb_alipay_prompt_text);

        Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cb_cancel_btn);
        Button confirmBtn = (Button) dialog.findViewById(R.id.dialog_cb_confirm_bind_btn);

        // Echoes the entered account and name so the user can check them before committing.
        accountText.setText(alipayAccount);
        realNameText.setText(alipayRealName);
        // The prompt string is passed through Html.fromHtml so any HTML tags in the resource
        // render as formatting.
        promptText.setText(Html.fromHtml(getResources().getString(R.string.check_info_desc)));

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then sends with mWalletId ("0" unless in modify mode) and
                // wallet type "1".
                dialog.dismiss();
                requestSetWallet(mWalletId, verification, alipayAccount, alipayRealName, "1");
            }
        });

        dialog.show();
    }

    // 获取短信验证码
    private void requestGetVerification() {
        // Without a network the method shows a toast and returns before the loading dialog
        // appears, so there is nothing to dismiss.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string
                    .network_exception_prompt));
            return;
        }

        // 请求参数
        JSONObject jsonObject = new JSONObject();
        try {
            // The body identifies the user by id and token; DeviceType is "1" in every request in
            // this file.
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");

            // Shown only after all fields have been put into the body; the callback's onFinish
            // dismisses it.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonObject.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SendWalletSettings"), params, new
                    HttpCallback() {
                        @Override
                        public void onSuccess(String t) {
                            KJLoger.debug("=====onSuccess:" + t);
                            Map<String, String> map = ParserUtils.parseGetVerification(t);
                            String apiState = map.get("ApiState");
                            // Only ApiState "100" counts as success; any other state is passed
                            // with ApiMsg to CommonUtils.dealWithFailureState.
                            if ("100".equals(apiState)) {
                                // 发送成功，并提示
                                CommonUtils.showShortToast(BindAlipayInfoActivity.this, "验证码已发送");
                                // The countdown starts only after a confirmed send, so a failed
                                // request leaves the button enabled for a retry.
                                myCountDownTimer.start();
                            } else {
                                CommonUtils.dealWithFailureState(BindAlipayInfoActivity.this, apiState, map
                                        .get("ApiMsg").toString());
                            }
                        }

                        @Override
                        public void onFinish() {
                            KJLoger.debug("=====onFinish:");
                            LoadingDialog.dismiss(BindAlipayInfoActivity.this);
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                            // A transport failure shows a generic server-error toast and does not
                            // start the countdown.
                            CommonUtils.showShortToast(BindAlipayInfoActivity.this, getString(R.string
                                    .server_exception_prompt));
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 新增账户和修改账户信息
    private void requestSetWallet(String walletId, String code, final String payAccount, final String realName, String walletType) {
        // Same early return as the SMS request: with no network there is no dialog and no request.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string
                    .network_exception_prompt));
            return;
        }

        // 请求参数
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            jsonObject.put("WalletID", walletId);
            jsonObject.put("Code", code);
            jsonObject.put("PayAccount", payAccount);
            jsonObject.put("RealName", realName);
            // WalletType comes from the caller; the confirm dialog always passes "1".
            jsonObject.put("WalletType", walletType);
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");

            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonObject.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("WalletSettings"), params, new
                    HttpCallback() {
                        @Override
                        public void onSuccess(String t) {
                            KJLoger.debug("=====onSuccess:" + t);
                            Map<String, String> map = ParserUtils.parseStateMsg(t);
                            String apiState = map.get("ApiState").toString();
                            if ("100".equals(apiState)) {
                                // The "operate" extra picks the next screen:
                                // "bind_before_withdraw" opens the withdraw screen with "operate"
                                // set to "withdraw", the balance and the new account and name; any
                                // other value, including null, opens the success screen.
                                if (!TextUtils.isEmpty(mOperate) && mOperate.equals("bind_before_withdraw")) {
                                    // 提现前发起的绑定，绑定后进入提现页面
                                    Intent intent = new Intent(BindAlipayInfoActivity
                                            .this, ComRollOutAlipayActivity.class);
                                    intent.putExtra("operate", "withdraw");
                                    intent.putExtra("balance", mCurAmount);
                                    intent.putExtra("payAccount", payAccount);
                                    intent.putExtra("realName", realName);
                                    showActivity(BindAlipayInfoActivity.this, intent);
                                } else {
                                    // Forwards the bind source and the incoming "page_from" extra,
                                    // so the success screen gets the same context this one
                                    // received.
                                    Intent intent = new Intent(BindAlipayInfoActivity.this, BindAlipaySuccessActivity.class);
                                    intent.putExtra("alipay_bind_from", mBindFrom);
                                    if (getIntent() != null) {
                                        intent.putExtra("page_from", getIntent().getStringExtra("page_from"));
                                    }
                                    showActivity(BindAlipayInfoActivity.this, intent);
                                }
                            } else {
                                CommonUtils.dealWithFailureState(BindAlipayInfoActivity.this, apiState, map
                                        .get("ApiMsg").toString());
                            }
                        }

                        @Override
                        public void onFinish() {
                            KJLoger.debug("=====onFinish:");
                            LoadingDialog.dismiss(BindAlipayInfoActivity.this);
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                            CommonUtils.showShortToast(BindAlipayInfoActivity.this, getString(R.string
                                    .server_exception_prompt));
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
        // Closes this screen after the base back handling runs.
        finish();
    }

}
