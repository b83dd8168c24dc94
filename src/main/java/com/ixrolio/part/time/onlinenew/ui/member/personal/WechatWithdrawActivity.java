/*
 * Withdraws money to WeChat. It shows the balance handed in through the intent and validates the
 * typed amount in steps. It then asks for a six-digit pay password in a dialog and posts
 * UserWithdrawWX with that password and amount. On ApiState "100" it opens
 * ComWithdrawSuccessActivity with the server's message. The normalized amount is stored in mAmount
 * by the confirm click and read later by the dialog's confirm button, so the amount sent is the
 * one validated last.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComWithdrawSuccessActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.ixrolio.part.time.onlinenew.widget.PwdInputView;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 提现— 微信提现
 *
 */
public class WechatWithdrawActivity extends TitleBarActivity {

    @BindView(id = R.id.wechat_withdraw_account_balance)
    private TextView mWWAccountBalance;
    @BindView(id = R.id.wechat_withdraw_amount_edit)
    private EditText mWWAmountEdit;

    @BindView(click = true,id = R.id.wechat_withdraw_confirm_btn)
    private Button mWWConfirmBtn;

    /**
     * mAmount holds the amount normalized by the last confirm click. mBalance comes from the
     * "balance" extra and is both displayed and used as the upper limit.
     */
    private String mAmount,mBalance;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_wechat_withdraw);
    }

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();
        if(intent!=null){
            mBalance = intent.getStringExtra("balance");
            // The balance text is shown exactly as passed, with the currency unit string appended.
            mWWAccountBalance.setText(mBalance + getString(R.string.unit_rmb));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("微信提现");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()){
            case R.id.wechat_withdraw_confirm_btn:// 确认提现
                mAmount = mWWAmountEdit.getText().toString().trim();

                // Worked example: "12." passes the empty check, "12" passes the numeric check, it
                // becomes "12.00", then it goes through isAmountDecimal, must be above zero, and
                // must not exceed the balance. Each failure stops with its own toast.
                if(TextUtils.isEmpty(mAmount)){
                    CommonUtils.showShortToast(getApplicationContext(),"请输入提现金额");
                    return;
                }
                // Dots are removed first, so "12.5" is checked as "125"; this step only checks
                // that the non-dot characters are numeric.
                if(!CommonUtils.isNumeric(mAmount.replace(".",""))){
                    CommonUtils.showShortToast(getApplicationContext(),"请输入正确格式的提现金额");
                    return;
                }
                if(mAmount.endsWith(".")){// 若“.”为最后一位，则补上两位小数
                    mAmount = mAmount + "00";
                }

                if(!CommonUtils.isAmountDecimal(mAmount)){
                    CommonUtils.showShortToast(getApplicationContext(),"提现金额精确到分");
                    return;
                }
                BigDecimal withdrawAmount = new BigDecimal(mAmount);
                // compareTo ignores scale, so "0.00" is rejected the same as "0".
                if(withdrawAmount.compareTo(BigDecimal.ZERO)<=0){
                    CommonUtils.showShortToast(getApplicationContext(),"提现金额不能小于0");
                    return;
                }
                // The balance check is skipped when no balance was passed in. Because compareTo
                // ignores scale, an amount of "100.00" against a balance of "100" is allowed.
                if(!TextUtils.isEmpty(mBalance) && new BigDecimal(mBalance).compareTo(withdrawAmount)<0){
                    CommonUtils.showShortToast(getApplicationContext(),"提现金额不能大于账户余额");
                    return;
                }
                // 填写支付密码
                alertPayDialog();
                break;
        }
    }

    /**
     * 弹出支付密码输入框
     */
    private void alertPayDialog(){
        // A new dialog is built on every call, so each confirm click starts with an empty password
        // field.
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
                // Once six characters are typed, the keyboard is hidden. The dialog stays open
                // until one of its buttons is pressed.
                if (s.toString().length() == 6) {
                    SystemTool.hideKeyBoard(WechatWithdrawActivity.this);
                }
            }
        });
        Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_input_pwd_cancel_btn);
        Button confirmBtn = (Button) dialog.findViewById(R.id.dialog_input_pwd_confirm_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the length check, so a short password closes the dialog, and
                // the user must press confirm on the page again to retry.
                dialog.dismiss();
                String payPwd = pwdInputView.getText().toString();
                if(TextUtils.isEmpty(payPwd) || payPwd.length()<6){
                    CommonUtils.showShortToast(WechatWithdrawActivity.this,"请输入6位数字密码");
                    return;
                }

                // Reads mAmount at this moment, which is the value normalized by the confirm click
                // that opened this dialog.
                requestWithdrawWX(payPwd,mAmount);

            }
        });

        dialog.show();
    }

    private void requestWithdrawWX(String payPwd,String amount){
        // 网络不可用的提示
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("PayPwd",payPwd);
            jsonParams.put("Amount",amount);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey","YOUR_API_KEY");

            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("UserWithdrawWX"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);

                    // parseStateMsg reads only ApiState and ApiMsg from the response.
                    Map<String, String> resultmap = ParserUtils.parseStateMsg(t);
                    String apiState = resultmap.get("ApiState");
                    if ("100".equals(apiState)) {
                        // On success the server's ApiMsg is passed to the success screen. This
                        // activity is not finished, so it stays on the back stack.
                        Intent newIntent = new Intent(WechatWithdrawActivity.this,ComWithdrawSuccessActivity.class);
                        newIntent.putExtra("ApiMsg",resultmap.get("ApiMsg").toString());
                        showActivity(WechatWithdrawActivity.this,newIntent);
                    } else {
                        CommonUtils.dealWithFailureState(WechatWithdrawActivity.this, apiState,resultmap.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // Dismisses the loading dialog shown before the post, so it closes however the
                    // request ends.
                    LoadingDialog.dismiss(WechatWithdrawActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(WechatWithdrawActivity.this, getString(R.string.server_exception_prompt));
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
