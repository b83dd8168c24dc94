/*
 * Lets a user move wallet money to a bound bank card. Each onResume posts to "SearchWallet" and
 * fills the bank name, card number and account holder fields. If no card number comes back, the
 * screen shows a prompt and, through delayed messages on handler, opens the bind-card screen the
 * first time or closes itself on later tries, counted by flag. The submit button needs a non-empty
 * amount, then opens a dialog for a six-digit pay password. Its confirm button calls
 * requestWithdraw with the password, the card fields filled by the wallet query and the amount. A
 * successful withdraw opens the success screen with the server's message.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComWithdrawSuccessActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.utils.UserUtil;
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

public class BankCardWithdrawActivity extends TitleBarActivity {

    @BindView(id = R.id.Account_balance_edit)
    private EditText mAccountBalance;
    @BindView(id = R.id.Out_money_edit)
    private EditText mOutMoney;
    @BindView(id = R.id.Withdraw_bank_edit)
    private EditText mWithdrawBank;
    @BindView(id = R.id.Withdraw_card_num_edit)
    private EditText mWithdrawCardNum;
    @BindView(id = R.id.Account_name_edit)
    private EditText mAccountName;

    @BindView(id = R.id.Sure_withdraw_btn, click = true)
    private Button mSubmitBtn;

    /**
     * Counts how often the missing-card prompt has fired during this screen's life. It only ever
     * goes from 0 to 1, and that decides whether the next empty-card result sends the user to bind
     * a card or closes the screen.
     */
    private int flag = 0;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_bank_card_withdraw);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("转出银行卡");
        // The shown balance comes from the "balance" extra the caller supplies, not from the
        // wallet query.
        mAccountBalance.setText(getIntent().getStringExtra("balance"));
        UserUtil.setPricePoint(mOutMoney);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on every resume refreshes the card fields after a return from the bind-card
        // screen and drives the flag-based prompt in the callback.
        requestSearchWallet();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.Sure_withdraw_btn:
                // Only emptiness is checked here. The trimmed text goes on as typed and becomes
                // the Amount sent to the server.
                String outMoney = mOutMoney.getText().toString().trim();
                if (outMoney.isEmpty()) {
                    CommonUtils.showShortToast(getApplicationContext(), "请输入转出金额");
                } else {
                    alertPayDialog(outMoney);
                }
                break;
            default:
                break;
        }
    }

    // 请求钱包
    private void requestSearchWallet() {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            // WalletType is "3", the same value requestWithdraw sends as WithDrawType.
            jsonParams.put("WalletType", "3");
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // The loading dialog appears only after the JSON is built, so a JSONException above
            // leaves no dialog open. onFinish is where it is dismissed.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            KJLoger.debug("=====jsonParams.toString():" + jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchWallet"),
                    params, new HttpCallback() {
                        @Override
                        public void onSuccess(final String t) {
                            KJLoger.debug("=====onSuccess:" + t);
                            Map<String, String> map = ParserUtils.parseSearchWallet(t);
                            String apiState = map.get("ApiState").toString();
                            if ("100".equals(apiState)) {
                                // Each missing field becomes an empty string, so these fields
                                // never keep text from an earlier query.
                                mWithdrawBank.setText(map.get("PayName") != null ? map.get("PayName").toString() : "");
                                mWithdrawCardNum.setText(map.get("PayAccount") != null ? map.get("PayAccount").toString() : "");
                                mAccountName.setText(map.get("RealName") != null ? map.get("RealName").toString() : "");
                                // Example: on the first resume with no PayAccount, flag becomes 1
                                // and message 0 is sent after 2000 ms, opening the bind-card
                                // screen. Coming back resumes this screen; if the card is still
                                // missing, message 1 closes it after 2000 ms.
                                if(map.get("PayAccount") == null || map.get("PayAccount").toString().isEmpty()) {
                                    if(flag == 0) {
                                        flag ++;
                                        CommonUtils.showShortToast(getApplicationContext(), "请先绑定银行卡！");
                                        handler.sendEmptyMessageDelayed(0,2000);
                                    } else {
                                        CommonUtils.showShortToast(getApplicationContext(), "请先完成绑定银行卡！");
                                        handler.sendEmptyMessageDelayed(1,2000);
                                    }
                                }
                            } else {
                                // Any state other than "100" is passed to the shared failure
                                // handler along with the server's ApiMsg.
                                CommonUtils.dealWithFailureState(BankCardWithdrawActivity.this, apiState, map.get("ApiMsg").toString());
                            }
                        }

                        @Override
                        public void onFinish() {
                            KJLoger.debug("=====onFinish:");
                            LoadingDialog.dismiss(BankCardWithdrawActivity.this);
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            KJLoger.debug("=====onFailure:" + errorNo + "_"
                                    + strMsg);
                            CommonUtils.showShortToast(BankCardWithdrawActivity.this, BankCardWithdrawActivity.this.getString(R.string.server_exception_prompt));
                        }
                    });
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建对话框
     */
    private void alertPayDialog(final String outMoney) {
        // A new dialog is built for each submit, so listeners and a typed password never carry
        // over between attempts.
        final Dialog dialog = new Dialog(this, R.style.dialog_cancel_confirm);
        dialog.setContentView(R.layout.dialog_layout_input_pwd);

        final PwdInputView pwdInputView = (PwdInputView) dialog.findViewById(R.id.dialog_input_pwd_view);
        pwdInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                // The keyboard hides once exactly six characters have been entered, in line with
                // the six-digit check on confirm.
                if (length == 6) { // 隐藏软键盘
                    SystemTool.hideKeyBoard(BankCardWithdrawActivity.this);
                }
            }
        });

        Button dialogCancelButton = (Button) dialog.findViewById(R.id.dialog_input_pwd_cancel_btn);
        Button dialogConfirmButton = (Button) dialog.findViewById(R.id.dialog_input_pwd_confirm_btn);

        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogConfirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes before the check, so after a short-password toast the user has
                // to tap submit again to retry.
                dialog.dismiss();
                String payPwd = pwdInputView.getText().toString();
                if (TextUtils.isEmpty(payPwd) || payPwd.length() < 6) {
                    CommonUtils.showShortToast(BankCardWithdrawActivity.this, "请输入6位数字密码");
                } else {
                    // Card number and holder name are read from the fields at this moment, that
                    // is, whatever the last wallet query wrote into them.
                    requestWithdraw(payPwd, mWithdrawCardNum.getText().toString().trim(), mAccountName.getText().toString().trim(), outMoney);
                }
            }
        });
        dialog.show();
    }

    /**
     * Created as a field while the activity is built on the main thread, so this Handler uses the
     * main looper and its delayed messages run on the UI thread. Message 0 opens the bind-card
     * screen and message 1 finishes this one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showActivity(BankCardWithdrawActivity.this, BindBankCardActivity.class);
                    break;
                case 1:
                    finish();
                    break;
                default:
                    break;
            }
        }
    } ;

    // 请求提现
    private void requestWithdraw(String payPwd, String cardNo, String cardName, String amount) {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("PayPwd", payPwd);
            jsonParams.put("WithDrawType", "3");
            jsonParams.put("BankCardNo", cardNo);
            jsonParams.put("BankCardName", cardName);
            jsonParams.put("Amount", amount);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // As in the wallet query, onFinish dismisses this dialog once the request ends.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("UserWithdraw"),
                    params, new HttpCallback() {
                        @Override
                        public void onSuccess(final String t) {
                            KJLoger.debug("=====onSuccess:" + t);
                            Map<String, String> map = ParserUtils.parseStateMsg(t);
                            String apiState = map.get("ApiState");
                            if ("100".equals(apiState)) {
                                // Success opens the success screen without finishing this one. The
                                // server's ApiMsg goes along as the "ApiMsg" extra.
                                Intent intent = new Intent(BankCardWithdrawActivity.this, ComWithdrawSuccessActivity.class);
                                intent.putExtra("ApiMsg", map.get("ApiMsg").toString());
                                showActivity(BankCardWithdrawActivity.this, intent);
                            } else { // error
                                CommonUtils.dealWithFailureState(BankCardWithdrawActivity.this,apiState,map.get("ApiMsg").toString());
                            }
                        }

                        @Override
                        public void onFinish() {
                            KJLoger.debug("=====onFinish:");
                            LoadingDialog.dismiss(BankCardWithdrawActivity.this);
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                            CommonUtils.showShortToast(BankCardWithdrawActivity.this, BankCardWithdrawActivity.this.getString(R.string.server_exception_prompt));
                        }
                    });
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a bind-screen jump or finish still pending from the wallet query, so neither
        // fires after this screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Closes this screen after the base class has handled the back click.
        finish();
    }
}
