/*
 * Hosts two job-list fragments under two radio tabs. Both are created once in initData and swapped
 * into com_pt_manage_content by changeFragment on each tab click. The recruiting tab is checked
 * and shown first.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.view.View;
import android.widget.RadioButton;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.ui.TitleBarFragment;

import org.kymjs.kjframe.ui.BindView;

/**
 * 商家或企业-兼职管理：正在招聘和截止报名两个标签
 */
public class ComPtManageActivity extends TitleBarActivity {

    @BindView(id = R.id.com_pt_manage_employing_btn, click = true)
    private RadioButton mEmployingBtn;
    @BindView(id = R.id.com_pt_manage_deadline_btn, click = true)
    private RadioButton mDeadlineBtn;

    private TitleBarFragment mEmployingFragment;
    private TitleBarFragment mDFRFragment;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_pt_manage);
    }

    @Override
    public void initData() {
        super.initData();
        // Both fragments are created once and kept in fields, so switching tabs back and forth
        // passes the same instances to changeFragment.
        mEmployingFragment = new ComEmployingFragment();
        mDFRFragment = new ComDFRFragment();
        // setChecked only marks the button and does not fire the click handler, so the first
        // fragment is shown by the explicit changeFragment call that follows.
        mEmployingBtn.setChecked(true);
        changeFragment(R.id.com_pt_manage_content, mEmployingFragment);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.com_pt_manage_employing_btn:
                changeFragment(R.id.com_pt_manage_content, mEmployingFragment);
                break;
            case R.id.com_pt_manage_deadline_btn:
                changeFragment(R.id.com_pt_manage_content, mDFRFragment);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
