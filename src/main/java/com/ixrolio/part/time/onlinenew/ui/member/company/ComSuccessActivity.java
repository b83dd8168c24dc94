/*
 * Shows a pay-success screen that leaves through skipToComPtManage, either automatically after
 * three seconds or on the layout's back button, the title-bar back or the hardware back key. The
 * page_from extra decides the target. A ComConfirmPaySalaryActivity source returns to
 * ComRegistrationDetailsActivity with the job and counter extras forwarded, and any other source
 * goes to ComPtManageActivity. The automatic jump happens only for two named sources, and the
 * timer is cancelled in onDestroy.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.PtMgtListItemModel;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.ui.BindView;

public class ComSuccessActivity extends TitleBarActivity {
    @BindView(click = true, id = R.id.com_salary_pay_success_back_btn)
    private Button mCSPSBackBtn;

    // 定时跳转页面的timer
    private Timer mTimer;
    private String mPageFrom;
    private String mJobId;
    private PtMgtListItemModel mPtMgtListItemModel;
    /**
     * Counter extras are read as strings, with an empty string when missing, and are only
     * forwarded on the registration-details route.
     */
    private String mEnrollment;
    private String mAuditNum;
    private String mSignOutNum;
    private String mSignNum;

    /**
     * Runs on the Timer's own thread, not the UI thread. Sources other than the two named classes
     * never jump automatically, so the screen waits for a back action.
     */
    TimerTask taskToPage = new TimerTask() {
        @Override
        public void run() {
            // 根据来源页面决定是否自动跳转
            if (ComPublishPtPayActivity.class.getSimpleName().equals(mPageFrom)) {
                skipToComPtManage();
            } else if (ComConfirmPaySalaryActivity.class.getSimpleName().equals(mPageFrom)) {
                skipToComPtManage();
            }
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_salary_pay_success);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            mPageFrom = intent.getStringExtra("page_from");
            mJobId = TextUtils.isEmpty(intent.getStringExtra("jobId")) ? "" : intent
                    .getStringExtra("jobId");
            mPtMgtListItemModel = (PtMgtListItemModel) intent.getSerializableExtra
                    ("PtMgtListItemModel");
            mEnrollment = TextUtils.isEmpty(intent.getStringExtra("enrollment")) ? "" : intent
                    .getStringExtra("enrollment");
            mAuditNum = TextUtils.isEmpty(intent.getStringExtra("auditNum")) ? "" : intent
                    .getStringExtra("auditNum");
            mSignOutNum = TextUtils.isEmpty(intent.getStringExtra("signOutNum")) ? "" : intent
                    .getStringExtra("signOutNum");
            mSignNum = TextUtils.isEmpty(intent.getStringExtra("signNum")) ? "" : intent
                    .getStringExtra("signNum");

        }
        // 3秒后自动跳转的定时器
        mTimer = new Timer();
        // A TimerTask can be scheduled only once, and this task is a field, so this relies on
        // initData running once per instance.
        mTimer.schedule(taskToPage, 3000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.pay));
    }

    /**
     * 根据需要，跳转页面
     */
    private void skipToComPtManage() {
        // The source class's simple name is compared with page_from; a null or unknown value falls
        // through to ComPtManageActivity.
        if (ComConfirmPaySalaryActivity.class.getSimpleName().equals(mPageFrom)) {
            Intent intent1 = new Intent(ComSuccessActivity.this, ComRegistrationDetailsActivity
                    .class);
            intent1.putExtra("page_from", ComSalaryPaySuccessActivity.class.getSimpleName());
            // FLAG_ACTIVITY_CLEAR_TOP brings back an instance of the target already in the task
            // and removes the activities above it, including this one.
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent1.putExtra("status", "signOut");
            intent1.putExtra("jobId", mJobId);
            intent1.putExtra("PtMgtListItemModel", mPtMgtListItemModel);
            intent1.putExtra("enrollment", mEnrollment);
            intent1.putExtra("auditNum", mAuditNum);
            intent1.putExtra("signOutNum", mSignOutNum);
            intent1.putExtra("mSignNum", mSignNum);
            showActivity(ComSuccessActivity.this, intent1);
        } else {
            Intent intent1 = new Intent(ComSuccessActivity.this, ComPtManageActivity.class);
            intent1.putExtra("page_from", ComSalaryPaySuccessActivity.class.getSimpleName());
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            showActivity(ComSuccessActivity.this, intent1);
        }
    }

    /**
     * 控件点击事件
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int viewId = v.getId();
        // 返回
        if (viewId == R.id.com_salary_pay_success_back_btn) {
            skipToComPtManage();
        }
    }

    @Override
    protected void onDestroy() {
        // 关闭定时器
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        skipToComPtManage();
    }

    /**
     * 捕获返回键，避免finish结束当前页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back press so the default handling never finishes this screen. Leaving
        // always goes through skipToComPtManage instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            skipToComPtManage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
