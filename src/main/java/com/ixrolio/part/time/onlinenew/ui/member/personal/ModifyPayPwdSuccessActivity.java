/*
 * Confirms that the payment password was changed or reset and sends the user back to
 * WalletSettingActivity. The "pay_pwd_modify_from" extra chooses the wording, and "from_reset"
 * switches to the reset title and prompt. The button, the title-bar back action and the hardware
 * back key all call the same navigation method, so the user is not returned to the password entry
 * screens.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;

import org.kymjs.kjframe.ui.BindView;

/**
 * 修改支付密码成功
 */
public class ModifyPayPwdSuccessActivity extends TitleBarActivity {

    @BindView(click = true, id = R.id.modify_pay_pwd_success_back_btn)
    private Button mMPPSBackBtn;
    @BindView(id = R.id.modify_pay_pwd_success_first_prompt)
    private TextView mMPPSFirstPrompt;

    private String mModifyFrom;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_modify_pay_pwd_success);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.modify_pay_pwd));
        Intent intent = getIntent();
        mModifyFrom = intent.getStringExtra("pay_pwd_modify_from");
        // The mode extra must be present, because equals is called on it directly.
        if (mModifyFrom.equals("from_reset")) {
            mTvTitle.setText(getString(R.string.reset_pay_pwd));
            mMPPSFirstPrompt.setText(R.string.one_account_verify);
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.modify_pay_pwd_success_back_btn:
                skipToWalletSetting();
                break;
        }
    }

    private void skipToWalletSetting(){
        Intent intent = new Intent(ModifyPayPwdSuccessActivity.this, WalletSettingActivity.class);
        // CLEAR_TOP finishes the activities stacked above an existing WalletSettingActivity in the
        // task, including these password screens, instead of adding another copy on top of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        showActivity(this,intent);
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        skipToWalletSetting();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the down event of the back key is consumed. Returning true stops the
                // default back handling, which would otherwise pop this screen and reveal the
                // entry screen underneath.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    skipToWalletSetting();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
