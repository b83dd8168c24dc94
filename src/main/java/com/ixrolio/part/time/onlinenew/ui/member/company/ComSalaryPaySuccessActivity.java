/*
 * Shows a payment-success page and then sends the user on: either automatically after three
 * seconds or through the back button, back key or title-bar back, all of which call
 * skipToComPtManage. The page_from extra picks the target. Coming from ComConfirmPaySalaryActivity
 * leads to registration details with the job data passed along; any other origin leads to
 * part-time management. The automatic jump only fires for the two origins checked in taskToPage,
 * and onDestroy cancels the timer.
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

/**
 * 商家支付成功页面
 */
public class ComSalaryPaySuccessActivity extends TitleBarActivity {
	@BindView(id = R.id.com_salary_pay_success_back_btn, click = true)
	private Button mCSPSBackBtn;
	// 上一个页面
	private String mPageFrom;
	// 岗位编号
	private String mJobId;
	/**
	 * Model received from the Intent and passed unchanged to the registration details screen.
	 */
	private PtMgtListItemModel mPtMgtListItemModel;
	//报名人数
	private String mEnrollment;
	private String mAuditNum;
	//签出人数
	private String mSignOutNum;
	//签到人数
	private String mSignNum;

	/**
     * 定时器：延时后自动跳转
     */
    private Timer mTimer;
    /**
     * Runs once, three seconds after initData schedules it. It navigates only when page_from names
     * the publish-pay or confirm-salary screen; otherwise the page stays until the user leaves it.
     */
    TimerTask taskToPage = new TimerTask() {
        @Override
        public void run() {
            if(ComPublishPtPayActivity.class.getSimpleName().equals(mPageFrom) ||
                    ComConfirmPaySalaryActivity.class.getSimpleName().equals(mPageFrom)){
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
			// Missing or empty extras become "", so they are forwarded as empty strings rather
			// than null.
			mJobId = TextUtils.isEmpty(intent.getStringExtra("jobId")) ? "" : intent.getStringExtra("jobId");
			mPtMgtListItemModel = (PtMgtListItemModel) intent.getSerializableExtra("PtMgtListItemModel");
			mEnrollment = TextUtils.isEmpty(intent.getStringExtra("enrollment")) ? "" : intent.getStringExtra("enrollment");
			mAuditNum = TextUtils.isEmpty(intent.getStringExtra("auditNum")) ? "" : intent.getStringExtra("auditNum");
			mSignOutNum = TextUtils.isEmpty(intent.getStringExtra("signOutNum")) ? "" : intent.getStringExtra("signOutNum");
			mSignNum = TextUtils.isEmpty(intent.getStringExtra("signNum")) ? "" : intent.getStringExtra("signNum");
        }

        mTimer = new Timer();
        mTimer.schedule(taskToPage, 3000L);
    }

    @Override
    protected void onStart() {
        super.onStart();
		mTvTitle.setText(getString(R.string.pay));
    }

	/**
	 * 跳转到报名详情或兼职管理
	 */
	private void skipToComPtManage(){
		// Only the confirm-salary origin goes to registration details with status "hired"; every
		// other origin, including a missing page_from, goes to part-time management.
		if(ComConfirmPaySalaryActivity.class.getSimpleName().equals(mPageFrom)){
			Intent intent = new Intent(this, ComRegistrationDetailsActivity.class);
			intent.putExtra("page_from", ComSalaryPaySuccessActivity.class.getSimpleName());
			// CLEAR_TOP brings back an existing instance of the target and removes the screens
			// above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// hired:已雇佣
			intent.putExtra("status", "hired");
			intent.putExtra("jobId", mJobId);
			intent.putExtra("PtMgtListItemModel", mPtMgtListItemModel);
			intent.putExtra("enrollment", mEnrollment);
			intent.putExtra("auditNum", mAuditNum);
			intent.putExtra("signOutNum", mSignOutNum);
			intent.putExtra("mSignNum", mSignNum);

			showActivity(this, intent);
		}else {
			// 跳转至商家的兼职管理
			Intent intent = new Intent(this, ComPtManageActivity.class);
			intent.putExtra("page_from", ComSalaryPaySuccessActivity.class.getSimpleName());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			showActivity(this, intent);
		}
    }

    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        if(view.getId() == R.id.com_salary_pay_success_back_btn){
            skipToComPtManage();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending jump from firing after this screen has been destroyed.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and sent to the same navigation as the button, so it never
        // simply returns to the payment screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			skipToComPtManage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
