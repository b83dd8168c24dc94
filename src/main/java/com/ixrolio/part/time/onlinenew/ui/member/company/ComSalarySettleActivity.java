/*
 * Settlement page that shows the payable amount from the PayAmount extra, with balance, Alipay and
 * WeChat Pay choices laid out as check boxes. Tapping pay opens ComSalaryPaySuccessActivity
 * without any extras.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;

import org.kymjs.kjframe.ui.BindView;

/**
 * 商家支付结算页面
 */
public class ComSalarySettleActivity extends TitleBarActivity {
    @BindView(id = R.id.com_salary_settle_amount_text)
    private TextView mCSSAmountText;
    @BindView(id = R.id.com_salary_settle_balance_check)
    private CheckBox mCSSBalanceCheck;
    @BindView(id = R.id.com_salary_settle_alipay_check)
    private CheckBox mCSSAlipayCheck;
    @BindView(id = R.id.com_salary_settle_wechat_pay_check)
    private CheckBox mCSSWechatPayCheck;
    @BindView(id = R.id.com_recharge_settle_pay_btn, click = true)
    private Button mCSSPayBtn;
    /**
     * These layouts are registered for clicks, so their taps reach widgetClick, which only acts on
     * the pay button's id.
     */
    @BindView(id = R.id.com_salary_settle_balance_layout, click = true)
    private RelativeLayout mCSSBalanceLayout;
    @BindView(id = R.id.com_salary_settle_alipay_layout, click = true)
    private RelativeLayout mCSSAlipayLayout;
    @BindView(id = R.id.com_salary_settle_wechat_layout, click = true)
    private RelativeLayout mCSSWechatPayLayout;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_salary_settle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.settlement));
    }

    @Override
    public void initData() {
        super.initData();
        // 发布兼职支付页带来的应付金额
        mCSSAmountText.setText("应付金额：" + getIntent().getStringExtra("PayAmount") + getString(R.string.unit_rmb));
    }

    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        // No page_from is passed, so the success screen's timer does not navigate and its back
        // action leads to part-time management.
        if (view.getId() == R.id.com_recharge_settle_pay_btn) {
            showActivity(this, ComSalaryPaySuccessActivity.class);
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Closes the settlement screen after the base back handling.
        finish();
    }
}
