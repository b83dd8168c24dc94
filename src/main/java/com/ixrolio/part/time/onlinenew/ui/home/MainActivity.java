/*
 * Hosts four tab fragments in R.id.main_content and picks the visible one from the launching
 * intent. initData builds the fragments and then calls showPage. onNewIntent stores the new intent
 * and calls showPage again, so an already running instance still follows a new pageFlag. showPage
 * also copies a non-empty realName extra into the shared AppConfig.mUserModel. Tab clicks go
 * through widgetClick. pageFlag can select the member, sociality and home tabs, while the
 * all-part-time tab opens only from a click.
 */
package com.ixrolio.part.time.onlinenew.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.member.personal.PerMemberFragment;
import com.ixrolio.part.time.onlinenew.ui.sociality.SocialityFragment;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 个人主页：底部标签切换首页、兼职市场、社交和个人中心，pageFlag 指定打开哪一页（默认首页）
 */
public class MainActivity extends KJActivity {

    @BindView(id = R.id.main_tab_home, click = true)
    private RadioButton mTabHome;
    @BindView(id = R.id.main_tab_all_pt, click = true)
    private RadioButton mTabAllPt;
    @BindView(id = R.id.main_tab_sociality, click = true)
    private RadioButton mTabSociality;
    @BindView(id = R.id.main_tab_member, click = true)
    private RadioButton mTabMember;

    /**
     * Each fragment is created once in initData, and every later switch passes the same instance
     * to changeFragment.
     */
    private HomeFragment mHomeFragment;
    private AllPtFragment mAllPtFragment;
    private PerMemberFragment mMemberFragment;
    private SocialityFragment mSocialityFragment;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initData() {
        super.initData();
        mHomeFragment = new HomeFragment();
        mAllPtFragment = new AllPtFragment();
        mMemberFragment = new PerMemberFragment();
        mSocialityFragment = new SocialityFragment();
        showPage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the new extras instead of
        // the ones the activity first started with.
        setIntent(intent);
        showPage(intent);
    }

    private void showPage(Intent intent) {
        String realName = intent.getStringExtra("realName");
        // The name is written only when a user is loaded and the extra is non-empty; otherwise the
        // shared model is left unchanged.
        if (!TextUtils.isEmpty(realName) && AppConfig.mUserModel != null) {
            AppConfig.mUserModel.setRealName(realName);
        }
        if ("member".equals(intent.getStringExtra("pageFlag"))) {
            // setChecked does not fire the button's click listener, so the fragment has to be
            // switched here explicitly as well.
            mTabMember.setChecked(true);
            changeFragment(R.id.main_content, mMemberFragment);
        } else if ("sociality".equals(intent.getStringExtra("pageFlag"))) {
            mTabSociality.setChecked(true);
            changeFragment(R.id.main_content, mSocialityFragment);
        } else {
            // Any other pageFlag value, including a missing one, falls back to the home tab.
            mTabHome.setChecked(true);
            changeFragment(R.id.main_content, mHomeFragment);
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.main_tab_home:
                changeFragment(R.id.main_content, mHomeFragment);
                break;
            case R.id.main_tab_all_pt:
                changeFragment(R.id.main_content, mAllPtFragment);
                break;
            case R.id.main_tab_sociality:
                changeFragment(R.id.main_content, mSocialityFragment);
                break;
            case R.id.main_tab_member:
                changeFragment(R.id.main_content, mMemberFragment);
                break;
            default:
                break;
        }
    }
}
