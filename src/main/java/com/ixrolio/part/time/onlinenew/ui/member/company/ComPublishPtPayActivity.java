/*
 * Shows the order number, salary and payable amount passed in as the SN, Amount and PayAmount
 * extras, and its pay button forwards only PayAmount to the salary settlement screen.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;

import org.kymjs.kjframe.ui.BindView;

/**
 * 发布兼职后的支付页：订单号、薪资和应付金额（SN、Amount、PayAmount），去支付带着应付金额进入商家支付结算页面
 */
public class ComPublishPtPayActivity extends TitleBarActivity {

    @BindView(id = R.id.com_publish_pt_pay_sn_text)
    private TextView mSnText;//订单编号
    @BindView(id = R.id.com_publish_pt_pay_amount_text)
    private TextView mAmountText;//薪资
    @BindView(id = R.id.com_publish_pt_pay_pay_amount_text)
    private TextView mPayAmountText;//应付金额
    @BindView(id = R.id.com_publish_pt_pay_btn, click = true)
    private Button mPayBtn;//去支付

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_publish_pt_pay);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is set in onStart, so it is applied again each time the screen becomes
        // visible.
        mTvTitle.setText(getString(R.string.pay));
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        mSnText.setText("订单编号：" + intent.getStringExtra("SN"));
        mAmountText.setText("兼职薪资：" + intent.getStringExtra("Amount") + getString(R.string.unit_rmb));
        mPayAmountText.setText("应付金额：" + intent.getStringExtra("PayAmount") + getString(R.string.unit_rmb));
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.com_publish_pt_pay_btn) {
            // PayAmount is read again from the launching intent rather than taken from the
            // displayed text, so the next screen gets the bare string without the label or
            // currency unit.
            showActivity(this, new Intent(this, ComSalarySettleActivity.class)
                    .putExtra("PayAmount", getIntent().getStringExtra("PayAmount")));
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // finish closes this screen after the base back handling has run.
        finish();
    }
}
