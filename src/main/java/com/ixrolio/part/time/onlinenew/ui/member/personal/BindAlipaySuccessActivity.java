/*
 * Confirms one of three wallet setups, chosen by the "alipay_bind_from" extra: modifying a
 * binding, a new binding, or, when the extra is absent or different, setting the withdrawal
 * password. The title and prompt both switch on that value. The done button and both back paths
 * run goBack, which returns to the wallet named by the "page_from" extra.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComMyWalletActivity;

import org.kymjs.kjframe.ui.BindView;

/**
 * 设置提现密码、绑定支付宝、修改绑定成功；完成或返回时回到发起的钱包（page_from），否则回到钱包设置
 */
public class BindAlipaySuccessActivity extends TitleBarActivity {

    @BindView(id = R.id.bind_alipay_success_prompt_text)
    private TextView mPromptText;
    @BindView(id = R.id.bind_alipay_success_done_btn, click = true)
    private Button mDoneBtn;

    // 来自绑定还是修改绑定(from_bind, from_modify_bind)，设置提现密码时为空
    private String mBindFrom;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_bind_alipay_success);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reads mBindFrom as initData stored it; a null value falls through to the password title.
        if ("from_modify_bind".equals(mBindFrom)) {
            mTvTitle.setText(getString(R.string.modify_alipay_bind));
        } else if ("from_bind".equals(mBindFrom)) {
            mTvTitle.setText(getString(R.string.bind_alipay));
        } else {
            mTvTitle.setText("设置提现密码");
        }
    }

    @Override
    public void initData() {
        super.initData();
        mBindFrom = getIntent().getStringExtra("alipay_bind_from");
        if ("from_modify_bind".equals(mBindFrom)) {
            mPromptText.setText(getString(R.string.three_modify_bind_success));
        } else if ("from_bind".equals(mBindFrom)) {
            mPromptText.setText("支付宝绑定成功");
        } else {
            mPromptText.setText("提现密码设置成功");
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.bind_alipay_success_done_btn) {
            goBack();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        goBack();
    }

    @Override
    public void onBackPressed() {
        // Overrides the default back so it too goes through goBack.
        goBack();
    }

    /**
     * 回到发起设置的钱包（钱包重新查询后即为已设置），没有则回到钱包设置；关闭其上的设置页面
     */
    private void goBack() {
        // page_from is matched against simple class names: "MyWalletActivity" opens the personal
        // wallet and "ComMyWalletActivity" the company wallet. Null or any other value opens the
        // wallet settings screen. CLEAR_TOP then drops the screens above an existing instance of
        // the target.
        String pageFrom = getIntent().getStringExtra("page_from");
        Class<?> target = WalletSettingActivity.class;
        if (MyWalletActivity.class.getSimpleName().equals(pageFrom)) {
            target = MyWalletActivity.class;
        } else if (ComMyWalletActivity.class.getSimpleName().equals(pageFrom)) {
            target = ComMyWalletActivity.class;
        }
        Intent intent = new Intent(this, target);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        showActivity(this, intent);
        finish();
    }
}
