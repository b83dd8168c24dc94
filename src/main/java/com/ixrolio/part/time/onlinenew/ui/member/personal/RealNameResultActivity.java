/*
 * Shows the outcome of a real-name verification from the intent extras AuditName, Remark and
 * IsAudit, and decides what leaving the page tells RealNameActivity. When IsAudit is "3", leaving
 * just finishes, so the caller stays open for another attempt. Otherwise the page returns
 * RESULT_OK, which makes the caller finish as well.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;

import org.kymjs.kjframe.ui.BindView;

/**
 * 实名认证结果页面
 */

public class RealNameResultActivity extends TitleBarActivity {

    @BindView(id = R.id.real_name_result_text)
    private TextView mRNRText;
    @BindView(id = R.id.real_name_result_fail_reason_prompt)
    private TextView mRNRFailReasonPrompt;
    @BindView(id = R.id.real_name_result_fail_reason)
    private TextView mRNRFailReason;
    @BindView(id = R.id.real_name_result_fail_back, click = true)
    private Button mRNRFailBackBtn;
    /**
     * Replaced by getStringExtra in initData and may become null there, which is why every check
     * uses TextUtils.isEmpty.
     */
    private String mIsAudit = "";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_real_name_result);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.real_name_result));
    }

    @Override
    public void initData() {
        super.initData();
        //解析传过来的参数
        Intent intent = getIntent();
        if (intent != null) {
            String auditName = intent.getStringExtra("AuditName");
            // An empty AuditName leaves the layout's default text in place.
            if (!TextUtils.isEmpty(auditName)) {
                mRNRText.setText(auditName);
            }
            String remark = intent.getStringExtra("Remark");
            // Remark only switches the prompt label's visibility; the reason view keeps whatever
            // text the layout gives it when no remark is sent.
            if (!TextUtils.isEmpty(remark)) {
                mRNRFailReasonPrompt.setVisibility(View.VISIBLE);
                mRNRFailReason.setText(remark);
            } else {
                mRNRFailReasonPrompt.setVisibility(View.GONE);
            }
            mIsAudit = intent.getStringExtra("IsAudit");
            // An empty IsAudit leaves the layout's button label unchanged.
            if (!TextUtils.isEmpty(mIsAudit)) {
                if (mIsAudit.equals("3")) {
                    mRNRFailBackBtn.setText(getString(R.string.back_real_name_again));
                } else {
                    mRNRFailBackBtn.setText("返回");
                }
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.real_name_result_fail_back:
                //实名认证失败，返回实名认证页面
                dealPageBack();
                break;
            default:
                break;
        }
    }

    /**
     * A finish without RESULT_OK keeps RealNameActivity open under request code 109; RESULT_OK
     * closes it too.
     */
    private void dealPageBack() {
        if (!TextUtils.isEmpty(mIsAudit) && mIsAudit.equals("3")) {
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        dealPageBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is handled on ACTION_DOWN through dealPageBack and consumed, so
        // the default back handling does not also finish the page without a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                dealPageBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
