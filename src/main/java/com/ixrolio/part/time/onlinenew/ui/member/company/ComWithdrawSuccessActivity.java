/*
 * Shows the server message passed in as the "ApiMsg" extra after a withdrawal. The done button,
 * the title-bar back and the system back all go through backToWallet, which picks a wallet by
 * stored user type and finishes this screen.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.MyWalletActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;

import org.kymjs.kjframe.ui.BindView;

/**
 * 提现成功：显示服务器返回的提示，完成或返回时回到当前用户类型的钱包
 */
public class ComWithdrawSuccessActivity extends TitleBarActivity {

    @BindView(id = R.id.com_withdraw_success_msg_text)
    private TextView mMsgText;
    @BindView(id = R.id.com_withdraw_success_done_btn, click = true)
    private Button mDoneBtn;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_withdraw_success);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("提现成功");
    }

    @Override
    public void initData() {
        super.initData();
        mMsgText.setText(getIntent().getStringExtra("ApiMsg"));
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.com_withdraw_success_done_btn) {
            backToWallet();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        backToWallet();
    }

    @Override
    public void onBackPressed() {
        // Skips the default back handling so leaving goes through backToWallet.
        backToWallet();
    }

    /**
     * 回到钱包（企业用户为企业钱包），关闭其上的提现页面
     */
    private void backToWallet() {
        // User type "1" opens ComMyWalletActivity; anything else, null included, opens
        // MyWalletActivity. CLEAR_TOP removes the screens above an existing instance of that
        // wallet in the task.
        boolean isCompany = "1".equals(CommonUtils.getUserType(this));
        Intent intent = new Intent(this, isCompany ? ComMyWalletActivity.class : MyWalletActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        showActivity(this, intent);
        finish();
    }
}
