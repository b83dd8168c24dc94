/*
 * Lists the user's applications under five status tabs, each backed by its own fragment that is
 * swapped into one container. The starting tab comes from the "my_application_status_flag" extra,
 * and a missing or unknown value falls back to the all tab. Both the initial selection and later
 * tab clicks check the matching radio button and then call changeFragment, which records the
 * fragment as current before the superclass places it.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.ui.home.WelcomeActivity;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;

/**
 * 我的申请
 */
public class MyApplicationActivity extends TitleBarActivity {

    @BindView(click = true, id = R.id.my_application_all_btn)
    private RadioButton mMAAllBtn;
    @BindView(click = true, id = R.id.my_application_has_employment_btn)
    private RadioButton mMAHasEmploymentBtn;
    @BindView(click = true, id = R.id.my_application_has_registration_btn)
    private RadioButton mMAHasRegistrationBtn;
    @BindView(click = true, id = R.id.my_application_has_settled_btn)
    private RadioButton mMAHasSettledBtn;
    @BindView(click = true, id = R.id.my_application_has_to_position_btn)
    private RadioButton mMAHasToPositionBtn;
    @BindView(id = R.id.my_application_status_content)
    private FrameLayout mMAStatusContent;

    /**
     * The five fragments are created once in initData, and the same instance is passed back on
     * every switch to its tab.
     */
    private KJFragment mMAAllFragment;
    private KJFragment mMAHasRegFragment;
    private KJFragment mMAHiredFragment;
    private KJFragment mMASettledRegFragment;
    private KJFragment mMAToPositionFragment;
    /**
     * The last fragment passed to changeFragment.
     */
    private KJFragment currentFragment;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_my_application);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.my_application));
    }

    @Override
    public void initData() {
        super.initData();
        // The tab fragments are created only when a user ID is present. Otherwise WelcomeActivity
        // is started and this screen closes, as its tabs have no fragments.
        if (AppConfig.mUserModel == null || TextUtils.isEmpty(AppConfig.mUserModel.getUserID())) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            // Field names and tabs do not line up one to one: mMAHiredFragment backs the
            // employment tab, and mMAToPositionFragment holds an MAToPoFragment.
            mMAAllFragment = new MAAllFragment();
            mMAHasRegFragment = new MAHasRegFragment();
            mMAHiredFragment = new MAHiredFragment();
            mMAToPositionFragment = new MAToPoFragment();
            mMASettledRegFragment = new MASettledFragment();
            Intent myIntent = getIntent();
            if (myIntent != null) {
                // Maps the flag to a tab. For example, "employment" checks the employment button
                // and shows the hired fragment, while a null or misspelled flag shows the all tab.
                String mySkipFlag = myIntent.getStringExtra("my_application_status_flag");
                if ("registration".equals(mySkipFlag)) {
                    mMAHasRegistrationBtn.setChecked(true);
                    changeFragment(mMAHasRegFragment);
                } else if ("employment".equals(mySkipFlag)) {
                    mMAHasEmploymentBtn.setChecked(true);
                    changeFragment(mMAHiredFragment);
                } else if ("to_position".equals(mySkipFlag)) {
                    mMAHasToPositionBtn.setChecked(true);
                    changeFragment(mMAToPositionFragment);
                } else if ("settled".equals(mySkipFlag)) {
                    mMAHasSettledBtn.setChecked(true);
                    changeFragment(mMASettledRegFragment);
                } else {
                    mMAAllBtn.setChecked(true);
                    changeFragment(mMAAllFragment);
                }
            } else {
                // With no intent at all, the screen falls back to the all tab, the same as for an
                // unknown flag.
                mMAAllBtn.setChecked(true);
                changeFragment(mMAAllFragment);
            }
        }

    }

    /**
     * Records the target before delegating, so currentFragment always names the last fragment that
     * was requested.
     */
    public void changeFragment(KJFragment targetFragment) {
        currentFragment = targetFragment;
        super.changeFragment(R.id.my_application_status_content, targetFragment);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.my_application_all_btn:
                // Each tab is checked explicitly and then its fragment is shown, the same call
                // pair used when the tab is chosen from the intent.
                mMAAllBtn.setChecked(true);
                changeFragment(mMAAllFragment);
                break;
            case R.id.my_application_has_employment_btn:
                mMAHasEmploymentBtn.setChecked(true);
                changeFragment(mMAHiredFragment);
                break;
            case R.id.my_application_has_registration_btn:
                mMAHasRegistrationBtn.setChecked(true);
                changeFragment(mMAHasRegFragment);
                break;
            case R.id.my_application_has_settled_btn:
                mMAHasSettledBtn.setChecked(true);
                changeFragment(mMASettledRegFragment);
                break;
            case R.id.my_application_has_to_position_btn:
                mMAHasToPositionBtn.setChecked(true);
                changeFragment(mMAToPositionFragment);
                break;
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
