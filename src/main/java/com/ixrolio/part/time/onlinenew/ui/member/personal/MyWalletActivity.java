/*
 * Shows the signed-in user's wallet. On every resume it posts the user ID and token to the
 * SearchCapital endpoint and stores the returned balance, frozen amount, pay-password flag, WeChat
 * openid and Alipay binding in fields. Three radio buttons swap income, frozen and expenditure
 * fragments into the details container. The withdraw button reads the stored fields: without a pay
 * password it opens the password page, and with a positive balance it shows a method dialog. The
 * chosen method and its binding state pick the next page, which receives the stored balance and
 * account as extras.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.ui.home.WelcomeActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComRollOutAlipayActivity;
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
 * 个人钱包模块
 */
public class MyWalletActivity extends TitleBarActivity {

    @BindView(id = R.id.my_wallet_current_amount_text)
    private TextView mMWCurAmountText;      //当前余额
    @BindView(id = R.id.my_wallet_frozen_salary_text)
    private TextView mMWFrozenSalaryText;   //冻结的工资

    @BindView(id = R.id.my_wallet_details_content)
    private FrameLayout mMWDetailsContent;

    /**
     * click = true sends taps to widgetClick, where this button only shows a coming-soon toast.
     */
    @BindView(id = R.id.my_wallet_advance_btn,click = true)
    private Button mMWAdvanceBtn;           //预支按钮
    @BindView(id = R.id.my_wallet_withdraw_btn,click = true)
    private Button mMWWithdrawBtn;          //提现按钮
    /**
     * Formatted balance from the last successful response. It stays null until then, and the
     * withdraw check treats null as empty and refuses.
     */
    private String mCurAmount;              //当前余额
    private String mFrozenSalary;           //冻结工资
    /**
     * Defaults to false, so a withdraw tap before the first response arrives opens the
     * pay-password page instead of the dialog.
     */
    private boolean hasSetPayPwd;           //是否设置了支付密码

    @BindView(id = R.id.my_wallet_income_details_btn,click = true)
    private RadioButton mMWIncomeBtn;           //收入明细按钮
    @BindView(id = R.id.my_wallet_frozen_salary_details_btn,click = true)
    private RadioButton mMWFrozenSalaryBtn;    //冻结工资按钮
    @BindView(id = R.id.my_wallet_expenditure_details_btn,click = true)
    private RadioButton mMWExpenditureBtn;      //支出明细按钮

    /**
     * Created once in initData and reused, so each tab switch passes the same fragment instance to
     * changeFragment.
     */
    private KJFragment mIncomeFragment;
    private KJFragment mFrozenFragment;
    private KJFragment mExpendFragment;

    /**
     * These three values come from the last wallet response. An empty openid or Alipay account
     * makes the withdraw dialog open a binding page instead of a withdraw page.
     */
    private String mOpenid;                 //微信openid
    private String mPayAccount;             //绑定的支付宝账号
    private String mRealName;               //绑定的支付宝用户真实姓名

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_my_wallet);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Title and right-hand text are set on every start, and tapping that right-hand text
        // triggers onMenuClick.
        mTvTitle.setText(getString(R.string.my_wallet));
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText(getString(R.string.setting));
    }

    @Override
    public void initData() {
        super.initData();
        // Without a user model or user ID, the welcome page is started and the fragments are not
        // created. This activity itself is not finished here.
        if(null == AppConfig.mUserModel || TextUtils.isEmpty(AppConfig.mUserModel.getUserID())){
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else {
            mIncomeFragment = new PerIncomeFragment();
            mFrozenFragment = new PerFrozenFragment();
            mExpendFragment = new PerExpendFragment();

            // Income details are shown first.
            changeFragment(mIncomeFragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestWalletAmount();  //每次返回到该页面都重新获得最新的钱包金额
    }

    /**
     * 点击跳转到详情界面
     * @param fragment
     */
    public void changeFragment(KJFragment fragment){
        // Delegates to the base activity, with this screen's details container as the target.
        super.changeFragment(R.id.my_wallet_details_content,fragment);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()){
            case R.id.my_wallet_advance_btn:
                CommonUtils.showShortToast(getApplicationContext(),"敬请期待中");
                break;
            case R.id.my_wallet_withdraw_btn:
                // The pay password is checked first, then the balance. Example: "0.00" compares
                // equal to zero and only toasts, while "12.50" is greater and opens the method
                // dialog.
                if (hasSetPayPwd){
                    if (TextUtils.isEmpty(mCurAmount) || new BigDecimal(mCurAmount).compareTo(new BigDecimal("0")) <= 0  ){
                        CommonUtils.showShortToast(getApplicationContext(),"提现金额需大于0");
                    }else {
                        alertMethodDialog();
                    }
                }else {
                    // The isWithdraw and page_from extras mark the request as coming from a
                    // withdraw attempt on this screen.
                    Intent intent = new Intent(this, BindAlipayPwdActivity.class);
                    intent.putExtra("isWithdraw",true);
                    intent.putExtra("page_from",MyWalletActivity.class.getSimpleName());
                    showActivity(this,intent);
                }
                break;
            case R.id.my_wallet_income_details_btn:
                changeFragment(mIncomeFragment);
                break;
            case R.id.my_wallet_frozen_salary_details_btn:
                changeFragment(mFrozenFragment);
                break;
            case R.id.my_wallet_expenditure_details_btn:
                changeFragment(mExpendFragment);
                break;
        }
    }

    /**
     * 选择提现方式弹窗
     */
    private void alertMethodDialog() {

        // A new dialog is built on each withdraw tap, so the selection always starts on Alipay.
        final Dialog dialog = new Dialog(this, R.style.dialog_cancel_confirm);
        dialog.setContentView(R.layout.dialog_layout_withdraw_select);

        LinearLayout methodLayout = (LinearLayout) dialog.findViewById(R.id.dialog_withdraw_method_layout);

        RelativeLayout alipayLayout = (RelativeLayout) dialog.findViewById(R.id.dialog_withdraw_alipay_layout);
        ImageView alipayImg = (ImageView) dialog.findViewById(R.id.dialog_withdraw_alipay_img);

        RelativeLayout wechatLayout = (RelativeLayout) dialog.findViewById(R.id.dialog_withdraw_wechat_pay_layout);
        ImageView wechatImg = (ImageView) dialog.findViewById(R.id.dialog_withdraw_wechat_pay_img);

        RelativeLayout bankcardLayout = (RelativeLayout) dialog.findViewById(R.id.dialog_withdraw_bankcard_layout);
        ImageView bankcardImg = (ImageView) dialog.findViewById(R.id.dialog_withdraw_bankcard_pay_img);

        final CheckBox alipayCheck = (CheckBox) dialog.findViewById(R.id.dialog_withdraw_alipay_check);
        final CheckBox wechatCheck = (CheckBox) dialog.findViewById(R.id.dialog_withdraw_wechat_pay_check);
        final CheckBox bankcardCheck = (CheckBox) dialog.findViewById(R.id.dialog_withdraw_bankcard_pay_check);

        Button button = (Button) dialog.findViewById(R.id.dialog_withdraw_btn);

        // Alipay is preselected. Each layout listener below sets all three checkboxes, so exactly
        // one is checked. The checked one gets the checked drawable and the others a plain white
        // background.
        alipayCheck.setChecked(true);
        alipayImg.setImageResource(R.drawable.wd_alipay_prompt_selected);
        alipayCheck.setBackgroundResource(R.drawable.wd_checked);

        // Tapping the method layout itself closes the dialog without any navigation.
        methodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alipayCheck.setChecked(true);
                alipayCheck.setBackgroundResource(R.drawable.wd_checked);
                wechatCheck.setChecked(false);
                wechatCheck.setBackgroundResource(R.color.colorFFFFFF);
                bankcardCheck.setChecked(false);
                bankcardCheck.setBackgroundResource(R.color.colorFFFFFF);
            }
        });
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alipayCheck.setChecked(false);
                alipayCheck.setBackgroundResource(R.color.colorFFFFFF);
                wechatCheck.setChecked(true);
                wechatCheck.setBackgroundResource(R.drawable.wd_checked);
                bankcardCheck.setChecked(false);
                bankcardCheck.setBackgroundResource(R.color.colorFFFFFF);
            }
        });
        bankcardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alipayCheck.setChecked(false);
                alipayCheck.setBackgroundResource(R.color.colorFFFFFF);
                wechatCheck.setChecked(false);
                wechatCheck.setBackgroundResource(R.color.colorFFFFFF);
                bankcardCheck.setChecked(true);
                bankcardCheck.setBackgroundResource(R.drawable.wd_checked);
            }
        });

        // The dialog closes first, then the checked box picks the page. Bank card is the fallback
        // whenever neither Alipay nor WeChat is checked.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (alipayCheck.isChecked()){
                    //支付宝
                    if (!TextUtils.isEmpty(mPayAccount)){
                        //已绑定
                        Intent intent = new Intent(MyWalletActivity.this, ComRollOutAlipayActivity.class);
                        // Alipay is bound, so the transfer page gets the balance, account and real
                        // name from the last wallet response.
                        intent.putExtra("operate","withdraw");
                        intent.putExtra("balance",mCurAmount);
                        intent.putExtra("payAccount",mPayAccount);
                        intent.putExtra("realName",mRealName);
                        showActivity(MyWalletActivity.this,intent);
                    }else {
                        Intent intent = new Intent(MyWalletActivity.this,BindAlipayInfoActivity.class);
                        // Alipay is not bound, so the binding page gets bind_before_withdraw plus
                        // the same extras; payAccount is empty at this point.
                        intent.putExtra("operate","bind_before_withdraw");
                        intent.putExtra("balance",mCurAmount);
                        intent.putExtra("payAccount",mPayAccount);
                        intent.putExtra("realName",mRealName);
                        showActivity(MyWalletActivity.this,intent);
                    }
                }else if (wechatCheck.isChecked()){
                    //微信
                    if (!TextUtils.isEmpty(mOpenid)){
                        //已绑定
                        Intent intent = new Intent(MyWalletActivity.this,WechatWithdrawActivity.class);
                        // With an openid the WeChat withdraw page opens directly; otherwise the
                        // WeChat binding page gets the same two extras.
                        intent.putExtra("operate","withdraw");
                        intent.putExtra("balance",mCurAmount);
                        showActivity(MyWalletActivity.this,intent);
                    }else {
                        Intent intent = new Intent(MyWalletActivity.this, BindWechatActivity.class);
                        intent.putExtra("operate","withdraw");
                        intent.putExtra("balance",mCurAmount);
                        showActivity(MyWalletActivity.this,intent);
                    }
                }else {
                    //银行卡
                    Intent intent = new Intent(MyWalletActivity.this, BankCardWithdrawActivity.class);
                    // The bank card path passes only the balance and makes no binding check here.
                    intent.putExtra("balance",mCurAmount);
                    showActivity(MyWalletActivity.this,intent);
                }
            }
        });

        dialog.show();
    }


    /**
     * Fetches the wallet state and refreshes both amount labels and the fields the withdraw flow
     * reads. With no network it only toasts and keeps the previous values.
     */
    private void requestWalletAmount() {

        //未登录时不请求
        if (AppConfig.mUserModel == null){
            // With no user model there is no user ID or token to send, so the fields stay
            // unchanged.
            return;
        }

        if (SystemTool.checkNet(getApplicationContext())){

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("UserID",AppConfig.mUserModel.getUserID());
                jsonObject.put("DeviceType", "1");//DeviceType：1安卓 2IOS
                jsonObject.put("Token", AppConfig.mUserModel.getToken());
                jsonObject.put("ApiKey", "YOUR_API_KEY");
                // The loading dialog shown here is closed in onFinish below.
                LoadingDialog.show(this);

                HttpParams params = new HttpParams();
                params.putJsonParams(jsonObject.toString());
                KJLoger.debug("=====jsonParams.toString():"+jsonObject.toString());

                RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchCapital"), params, new HttpCallback() {
                    @Override
                    public void onSuccess(String s) {
                        KJLoger.debug("=====onSuccess:"+s);
                        Map map = ParserUtils.parseWalletAccountInfo(s);
                        // ApiState "100" is the only state treated as success. Every other state
                        // goes to the shared failure handler with ApiMsg. Each get(...).toString()
                        // expects its key in the parsed map.
                        String apiState = map.get("ApiState").toString();
                        if ("100".equals(apiState)){

                            mCurAmount = CommonUtils.formatPrice(map.get("Cash_Amount").toString());    //当前可用余额
                            mFrozenSalary = CommonUtils.formatPrice(map.get("Freeze_Cash_Amount").toString()); //冻结金额
                            // This value only decides hasSetPayPwd: any non-empty formatted value
                            // sets it true, and an empty one sets it false.
                            String payPwd = CommonUtils.formatPrice(map.get("PayPwd").toString());          //支付密码
                            mOpenid = map.get("Openid").toString();         //微信openid
                            mMWCurAmountText.setText(" ¥ "+mCurAmount);
                            mMWFrozenSalaryText.setText(" ¥ "+mFrozenSalary);
                            if (!TextUtils.isEmpty(payPwd)){
                                hasSetPayPwd = true;//设置了支付密码
                            }else {
                                hasSetPayPwd = false;
                            }

                            mPayAccount = map.get("PayAccount").toString();        //绑定的支付宝账号
                            mRealName = map.get("RealName").toString();            //绑定的支付宝用户真实姓名

                        }else {
                            CommonUtils.dealWithFailureState(MyWalletActivity.this,apiState,map.get("ApiMsg").toString());
                        }
                    }

                    @Override
                    public void onFinish() {
                        KJLoger.debug("=====onFinish:");
                        LoadingDialog.dismiss(MyWalletActivity.this);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        KJLoger.debug("=====onFailure:"+errorNo+"_"+strMsg);
                        // A transport or server failure only toasts, and the stored amounts and
                        // bindings keep their previous values.
                        CommonUtils.showShortToast(MyWalletActivity.this,getString(R.string.server_exception_prompt));
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else {
            CommonUtils.showShortToast(getApplicationContext(),getString(R.string.network_exception_prompt));
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Closes the wallet page after the base back handling.
        finish();
    }

    @Override
    protected void onMenuClick() {
        super.onMenuClick();
        // The menu slot shows the settings text set in onStart and opens wallet settings.
        showActivity(this, WalletSettingActivity.class);
    }
}
