/*
 * Company home screen with two tabs, the member page and the sociality page. Both fragments are
 * created once and swapped into the same container. The pageFlag extra picks the starting tab both
 * on first launch and when a new intent arrives. An isNotification extra on a new intent also
 * makes the member fragment reload its audit state.
 */
package com.ixrolio.part.time.onlinenew.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComMemberFragment;
import com.ixrolio.part.time.onlinenew.ui.sociality.SocialityFragment;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 企业主页：底部标签切换各页，pageFlag 指定打开哪一页；isNotification 为审核推送，需刷新审核状态
 */
public class ComMainActivity extends KJActivity {

    @BindView(id = R.id.com_main_tab_sociality, click = true)
    private RadioButton mTabSociality;
    @BindView(id = R.id.com_main_tab_member, click = true)
    private RadioButton mTabMember;

    private ComMemberFragment mMemberFragment;
    private SocialityFragment mSocialityFragment;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_main);
    }

    @Override
    public void initData() {
        super.initData();
        // Kept for the activity's lifetime, so tab switches and onNewIntent reuse the same
        // instances.
        mMemberFragment = new ComMemberFragment();
        mSocialityFragment = new SocialityFragment();
        showPage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see these extras.
        setIntent(intent);
        showPage(intent);
        // Runs after showPage, whichever tab that opened.
        if (intent.getBooleanExtra("isNotification", false)) {
            mMemberFragment.requestAuditState();
        }
    }

    private void showPage(Intent intent) {
        // Only the exact value "sociality" opens that tab; a missing or other flag opens the
        // member page.
        if ("sociality".equals(intent.getStringExtra("pageFlag"))) {
            // setChecked does not fire the tab's click listener, so the fragment is swapped
            // explicitly on the next line.
            mTabSociality.setChecked(true);
            changeFragment(R.id.com_main_content, mSocialityFragment);
        } else {
            mTabMember.setChecked(true);
            changeFragment(R.id.com_main_content, mMemberFragment);
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.com_main_tab_sociality:
                changeFragment(R.id.com_main_content, mSocialityFragment);
                break;
            case R.id.com_main_tab_member:
                changeFragment(R.id.com_main_content, mMemberFragment);
                break;
            default:
                break;
        }
    }
}
