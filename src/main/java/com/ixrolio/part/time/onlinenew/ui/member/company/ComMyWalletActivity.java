/*
 * Shows the logged-in company's wallet: a balance line, a detail pane that holds one of three
 * fragments, and buttons for recharge and withdrawal. initData checks the login, builds the three
 * fragments once and shows the income one. Each time the screen resumes, it posts a SearchCapital
 * request, and the success handler stores the balance, the pay-password flag, the openid, the pay
 * account and the real name in fields. The withdraw button and the method dialog read those fields
 * to choose among three paths: force pay-password setup, refuse a zero balance, or open a bind or
 * withdraw screen for the chosen channel with the balance passed as an extra.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.ui.home.WelcomeActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.BankCardWithdrawActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.BindAlipayInfoActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.BindAlipayPwdActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.BindWechatActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.WalletSettingActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.WechatWithdrawActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 企业中心——我的钱包
 */
public class ComMyWalletActivity extends TitleBarActivity {
    // 收入明细
    @BindView(id = R.id.com_my_wallet_income_details_btn, click = true)
    private Button mCMWIncomeDetails;
    // 冻结金额
    @BindView(id = R.id.com_my_wallet_frozen_details_btn, click = true)
    private Button mCMWFrozenDetails;
    // 支出明细
    @BindView(id = R.id.com_my_wallet_expenditure_details_btn, click = true)
    private Button mCMWExpenditureDetails;
    // 当前总额
    @BindView(id = R.id.com_my_wallet_current_amount_text)
    private TextView mCMWCurAmount;
    // 收入明细/冻结金额/支出明细
    @BindView(id = R.id.com_my_wallet_details_content)
    private FrameLayout mCMWDetailsContent;
    // 提现
    @BindView(id = R.id.com_my_wallet_withdraw_cash_btn, click = true)
    private Button mCMWWithdraw;
    // 充值
    @BindView(id = R.id.com_my_wallet_recharge_btn, click = true)
    private Button mCMWRecharge;

    // 收入明细
    private KJFragment mIncomeFragment;
    // 冻结金额
    private KJFragment mFrozenFragment;
    // 支出明细
    private KJFragment mExpendFragment;
    // 目前金额
    private String mCurAmount;
    // 是否设置过支付密码
    private boolean hasSetPayPwd;
    // 微信openid
    private String mOpenid;
    // 支付宝账号
    private String mPayAccount;
    // 真实姓名
    private String mRealName;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_my_wallet);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title and the right-hand setting label are set again on every start. A tap on that
        // label goes to onMenuClick, which opens the wallet settings.
        mTvTitle.setText(getString(R.string.my_wallet));
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText(getString(R.string.setting));
    }

    @Override
    public void initData() {
        super.initData();
        // 保证当前账号已登陆
        if (AppConfig.mUserModel == null || TextUtils.isEmpty(AppConfig.mUserModel.getUserID())) {
            // Without a logged-in user with a non-empty ID, open the welcome screen with a
            // new-task flag and finish before the detail fragments are built, so onResume never
            // queries the wallet.
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }

        // The fragments are created once here. Each tab button then passes the same instance to
        // changeFragment, so switching tabs never makes new ones.
        mIncomeFragment = new ComIncomeFragment();
        mFrozenFragment = new ComFrozenFragment();
        mExpendFragment = new ComExpendFragment();
        // 加载收入明细界面
        changeFragment(mIncomeFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取钱包账户信息
        requestWalletAccountInfo();
    }

    public void changeFragment(KJFragment targetFragment) {
        // All three detail tabs go through this helper, so they share the single details
        // container.
        super.changeFragment(R.id.com_my_wallet_details_content, targetFragment);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // 收入明细
            case R.id.com_my_wallet_income_details_btn:
                changeFragment(mIncomeFragment);
                break;
            // 冻结金额
            case R.id.com_my_wallet_frozen_details_btn:
                changeFragment(mFrozenFragment);
                break;
            // 支出明细
            case R.id.com_my_wallet_expenditure_details_btn:
                changeFragment(mExpendFragment);
                break;
            //充值
            case R.id.com_my_wallet_recharge_btn:
                showActivity(this, ComRechargeActivity.class);
                break;
            //提现
            case R.id.com_my_wallet_withdraw_cash_btn:
                // A pay password is required first. hasSetPayPwd stays false until a successful
                // wallet query reports a non-empty PayPwd, so a tap before the first response
                // arrives also takes the set-password branch. Nothing in this class sets it back
                // to false.
                if (hasSetPayPwd) {
                    // An empty amount (nothing loaded yet) and a zero amount both end at the
                    // toast. For example, "0.00" compares equal to ZERO and is refused, while
                    // "0.01" compares greater and opens the method dialog.
                    if (!TextUtils.isEmpty(mCurAmount) && new BigDecimal(mCurAmount).compareTo(BigDecimal.ZERO) > 0) {
                        alertMethodDialog();
                    } else {
                        CommonUtils.showShortToast(getApplicationContext(), "提现金额需大于0");
                    }
                    // 未设置支付密码，则强制设置支付密码
                } else {
                    Intent intent = new Intent(this, BindAlipayPwdActivity.class);
                    // These extras tell the password screen that it was opened for a withdrawal
                    // and which page opened it.
                    intent.putExtra("isWithdraw", true);
                    intent.putExtra("page_from", ComMyWalletActivity.class.getSimpleName());
                    showActivity(this, intent);
                }
                break;
            default:
                break;
        }
    }

    //选择提现方式
    private void alertMethodDialog() {
        // Builds a modal chooser in which the three check boxes act as one group. Each row's click
        // handler checks its own box, gives it the checked background and clears the other two
        // boxes to the white background.
        final Dialog methodDialog = new Dialog(this, R.style.dialog_cancel_confirm);
        methodDialog.setContentView(R.layout.dialog_layout_withdraw_select);
        LinearLayout mDWMethodLayout = (LinearLayout) methodDialog.findViewById(R.id.dialog_withdraw_method_layout);
        RelativeLayout mDWAlipayLayout = (RelativeLayout) methodDialog.findViewById(R.id.dialog_withdraw_alipay_layout);
        ImageView mDWAlipayImg = (ImageView) methodDialog.findViewById(R.id.dialog_withdraw_alipay_img);
        RelativeLayout mDWWechatPayLayout = (RelativeLayout) methodDialog.findViewById(R.id.dialog_withdraw_wechat_pay_layout);
        RelativeLayout mDWBankcardLayout = (RelativeLayout) methodDialog.findViewById(R.id.dialog_withdraw_bankcard_layout);
        ImageView mDWWechatPayImg = (ImageView) methodDialog.findViewById(R.id.dialog_withdraw_wechat_pay_img);
        final CheckBox mDWAlipayCheck = (CheckBox) methodDialog.findViewById(R.id.dialog_withdraw_alipay_check);
        final CheckBox mDWWechatPayCheck = (CheckBox) methodDialog.findViewById(R.id.dialog_withdraw_wechat_pay_check);
        final CheckBox mDWBankcardPayCheck = (CheckBox) methodDialog.findViewById(R.id.dialog_withdraw_bankcard_pay_check);
        Button mDWBtn = (Button) methodDialog.findViewById(R.id.dialog_withdraw_btn);
        // The alipay box starts checked, so pressing the button without touching a row takes the
        // alipay branch.
        mDWAlipayCheck.setChecked(true);
        mDWAlipayImg.setImageResource(R.drawable.wd_alipay_prompt_selected);
        mDWAlipayCheck.setBackgroundResource(R.drawable.wd_checked);
        // A tap on the method layout itself closes the dialog and chooses nothing.
        mDWMethodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                methodDialog.dismiss();
            }
        });
        mDWAlipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDWAlipayCheck.setChecked(true);
                mDWAlipayCheck.setBackgroundResource(R.drawable.wd_checked);
                mDWWechatPayCheck.setChecked(false);
                mDWWechatPayCheck.setBackgroundResource(R.color.colorFFFFFF);
                mDWBankcardPayCheck.setChecked(false);
                mDWBankcardPayCheck.setBackgroundResource(R.color.colorFFFFFF);
            }
        });
        mDWWechatPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDWAlipayCheck.setChecked(false);
                mDWAlipayCheck.setBackgroundResource(R.color.colorFFFFFF);
                mDWWechatPayCheck.setChecked(true);
                mDWWechatPayCheck.setBackgroundResource(R.drawable.wd_checked);
                mDWBankcardPayCheck.setChecked(false);
                mDWBankcardPayCheck.setBackgroundResource(R.color.colorFFFFFF);
            }
        });
        mDWBankcardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDWAlipayCheck.setChecked(false);
                mDWAlipayCheck.setBackgroundResource(R.color.colorFFFFFF);
                mDWWechatPayCheck.setChecked(false);
                mDWWechatPayCheck.setBackgroundResource(R.color.colorFFFFFF);
                mDWBankcardPayCheck.setChecked(true);
                mDWBankcardPayCheck.setBackgroundResource(R.drawable.wd_checked);
            }
        });
        mDWBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before routing. The checked state of the boxes picks the
                // branch: alipay is tested first, then wechat, and the final else runs whenever
                // neither of those is checked, which covers the bank-card choice.
                methodDialog.dismiss();
                // 支付宝提现
                if(mDWAlipayCheck.isChecked()){
                        // A non-empty pay account from the last wallet query goes straight to the
                        // roll-out screen with the balance, account and real name.
                        if(!TextUtils.isEmpty(mPayAccount)){
                            Intent intent = new Intent(ComMyWalletActivity.this, ComRollOutAlipayActivity.class);
                            intent.putExtra("operate", "withdraw");
                            intent.putExtra("balance", mCurAmount);
                            intent.putExtra("payAccount", mPayAccount);
                            intent.putExtra("realName", mRealName);
                            showActivity(ComMyWalletActivity.this, intent);
                        }else{
                            // With no pay account, the bind screen opens with operate
                            // "bind_before_withdraw" and the same extras, so the balance travels
                            // on to the withdrawal after binding.
                            Intent intent = new Intent(ComMyWalletActivity.this, BindAlipayInfoActivity.class);//绑定支付宝
                            intent.putExtra("operate", "bind_before_withdraw");
                            intent.putExtra("balance", mCurAmount);
                            intent.putExtra("payAccount", mPayAccount);
                            intent.putExtra("realName", mRealName);
                            showActivity(ComMyWalletActivity.this, intent);
                        }

                    // 微信提现
                }else if(mDWWechatPayCheck.isChecked()){
                        // The stored openid decides between withdrawing directly and binding
                        // wechat first. Both screens receive operate "withdraw" and the current
                        // balance.
                        if(!TextUtils.isEmpty(mOpenid)){
                            Intent intent = new Intent(ComMyWalletActivity.this, WechatWithdrawActivity.class);//微信提现
                            intent.putExtra("operate", "withdraw");
                            intent.putExtra("balance", mCurAmount);
                            showActivity(ComMyWalletActivity.this, intent);
                        }else{
                            Intent intent = new Intent(ComMyWalletActivity.this, BindWechatActivity.class);//绑定微信
                            intent.putExtra("operate", "withdraw");
                            intent.putExtra("balance", mCurAmount);
                            showActivity(ComMyWalletActivity.this, intent);
                        }

                }else{
                    // Bank-card withdrawal receives only the balance. This screen makes no binding
                    // check for it.
                    Intent intent = new Intent(ComMyWalletActivity.this, BankCardWithdrawActivity.class);//银行卡提现
                    intent.putExtra("balance", mCurAmount);
                    showActivity(ComMyWalletActivity.this, intent);
                }
            }
        });
        methodDialog.show();
    }
    /**
     * 查询钱包账户信息数据接口
     */
    private void requestWalletAccountInfo() {
        // When there is no network, the query is skipped with a toast, and the fields keep the
        // values from the previous load, or their defaults if nothing has loaded yet.
        if (!SystemTool.checkNet(getApplicationContext())) {
            String strNetworkPrompt = getString(R.string.network_exception_prompt);
            CommonUtils.showShortToast(getApplicationContext(), strNetworkPrompt);
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            // The user ID and token are read from AppConfig.mUserModel directly, relying on the
            // login check in initData.
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // The loading dialog opens before the post and is closed in onFinish.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            String strJsonRequestUrl = CommonUtils.getRequestUrl("SearchCapital");
            RxVolley.jsonPost(strJsonRequestUrl, params, new HttpCallback() {

                @Override
                public void onSuccess(String strWalletAccountInfoResult) {
                    KJLoger.debug("=====onSuccess");
                    Map<String, Object> mapPIResult = ParserUtils.parseWalletAccountInfo(strWalletAccountInfoResult);
                    // ApiState "100" marks success. Any other state is passed, with the server's
                    // ApiMsg, to dealWithFailureState.
                    String strApiState = mapPIResult.get("ApiState").toString();
                    // API状态判断
                    if ("100".equals(strApiState)) {
                        // The formatted amount is the one string used both for the balance label
                        // and for the BigDecimal check on withdraw.
                        mCurAmount = CommonUtils.formatPrice(mapPIResult.get("Cash_Amount").toString());
                        // PayPwd is also passed through formatPrice. Only a non-empty result sets
                        // the flag below.
                        String strPayPwd= CommonUtils.formatPrice(mapPIResult.get("PayPwd").toString());
                        mOpenid = mapPIResult.get("Openid").toString();
                        mCMWCurAmount.setText(" \u00A5 " + mCurAmount);
                        if (!TextUtils.isEmpty(strPayPwd)) {
                            hasSetPayPwd = true;
                        }
                        // The pay account and real name are kept so that the dialog can choose
                        // between roll-out and binding and pass both along.
                        mPayAccount=mapPIResult.get("PayAccount").toString();
                        mRealName=mapPIResult.get("RealName").toString();
                    } else {
                        String strApiMsg = mapPIResult.get("ApiMsg").toString();
                        CommonUtils.dealWithFailureState(ComMyWalletActivity.this, strApiState, strApiMsg);
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(ComMyWalletActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // Any transport failure shows one generic server-error toast, and the stored
                    // fields are left unchanged.
                    String strFailurePrompt = ComMyWalletActivity.this.getString(R.string.server_exception_prompt);
                    CommonUtils.showShortToast(ComMyWalletActivity.this, strFailurePrompt);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onMenuClick() {
        super.onMenuClick();
        // The setting label set up in onStart leads here.
        showActivity(this, WalletSettingActivity.class);
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // The explicit finish closes this screen once the title bar's back handling has run.
        this.finish();
    }
}
