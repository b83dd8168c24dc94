/*
 * Shows a four-tab screen (registration, hired, sign-out, settlement) in which each radio button
 * swaps one of four TitleBarFragment instances into the content container, and currentFragment
 * records which one is shown. initData creates the fragments once and shows registration. An
 * intent "status" extra can then select another tab, and intent count extras fill the button
 * labels through refreshNum. Pressing Enter in the search box stores the trimmed text in mKeyWord
 * and calls onChange on the shown fragment, which can read the text back through getKeyWords. Some
 * tab switches clear both the box and mKeyWord.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarFragment;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.SystemTool;

public class ComRegistrationDetailsActivity extends KJActivity {
    @BindView(id = R.id.com_pt_manage_details_content)
    private FrameLayout mCRDContent;

    @BindView(id = R.id.com_registration_details_registration_btn, click = true)
    private RadioButton mCRDRegistrationBtn;
    @BindView(id = R.id.com_registration_details_hired_btn, click = true)
    private RadioButton mCRDHiredBtn;
    @BindView(id = R.id.com_registration_details_signout_btn, click = true)
    private RadioButton mCRDSignOutBtn;
    @BindView(id = R.id.com_registration_details_settlement_btn, click = true)
    private RadioButton mCRDSettlementBtn;

    @BindView(id = R.id.com_registration_details_title_search_edit)
    private EditText mCRDSearchEdit;
    @BindView(id = R.id.com_registration_details_left_back_img, click = true)
    private ImageView mCRDBackImg;

    /**
     * Each fragment is created once in initData and reused, so the == comparisons in the key
     * listener and in widgetClick reliably identify the shown tab.
     */
    private TitleBarFragment mRegFragment;
    private TitleBarFragment mHiredFragment;
    private TitleBarFragment mSignOutFragment;
    private TitleBarFragment mSettleFragment;
    /**
     * Set only inside changeFragment, so it always matches the fragment most recently passed to
     * the container.
     */
    private TitleBarFragment currentFragment;

    /**
     * Starts empty and is reset to empty by clearKeyWords, so getKeyWords returns "" until a
     * non-blank search is entered.
     */
    private String mKeyWord = "";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_registration_details);
    }

    @Override
    public void initData() {
        super.initData();
        mRegFragment = new ComRegistrationFragment();
        mHiredFragment = new ComHiredFragment();
        mSignOutFragment = new ComSignOutFragment();
        mSettleFragment = new ComSettlementFragment();
        // 默认加载报名fragment
        changeFragment(mRegFragment);
        mCRDRegistrationBtn.setChecked(true);

        Intent intent = getIntent();
        if (intent != null) {
            // Matching is exact and case-sensitive: "Hired" or any other value keeps the default
            // registration tab.
            String status = intent.getStringExtra("status");
            if (!TextUtils.isEmpty(status)){
                if (status.equals("settlement")){ // 结算
                    changeFragment(mSettleFragment);
                    mCRDSettlementBtn.setChecked(true);
                }
                if (status.equals("hired")) { // 录用
                    changeFragment(mHiredFragment);
                    mCRDHiredBtn.setChecked(true);
                }
                if (status.equals("signOut")) { // 签退
                    changeFragment(mSignOutFragment);
                    mCRDSignOutBtn.setChecked(true);
                }
            }
            String enrollment = intent.getStringExtra("enrollment");
            String auditNum = intent.getStringExtra("auditNum");
            String signOutNum = intent.getStringExtra("signOutNum");
            String signNum = intent.getStringExtra("mSignNum");
            Log.d("chh","------signNum="+signNum);
            // A missing or empty extra leaves its count at 0, so that label still changes to
            // "(0)", because refreshNum skips only negative values. A non-numeric extra makes
            // Integer.valueOf throw NumberFormatException.
            int reg = 0;
            if (!TextUtils.isEmpty(enrollment)){
                reg = Integer.valueOf(enrollment);
            }
            int hired = 0;
            if (!TextUtils.isEmpty(auditNum)){
                hired = Integer.valueOf(auditNum);
            }
            int signOut = 0;
            if (!TextUtils.isEmpty(signOutNum)){
                signOut = Integer.valueOf(signOutNum);
            }
            int settle = 0;
            if (!TextUtils.isEmpty(signNum)){
                settle = Integer.valueOf(signNum);
            }
            // By parameter order, signOutNum lands on the settlement label and signNum on the
            // sign-out label.
            refreshNum(reg,hired,signOut,settle);
        }

        mCRDSearchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 如果是回车键 (once per press: the key up is ignored)
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    SystemTool.hideKeyBoard(ComRegistrationDetailsActivity.this);
                    // Leading and trailing spaces are dropped, so "  abc " is stored as "abc" and
                    // input made only of spaces counts as empty.
                    mKeyWord = mCRDSearchEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(mKeyWord)) {
                        CommonUtils.showShortToast(getApplicationContext(), "请输入搜索内容");
                        // Every path returns false, so the key event is never marked as consumed,
                        // even after a search has run.
                        return false;
                    }

                    // Only the fragment currently shown is told to refresh. Hidden tabs are not
                    // notified and see the new keyword only when they read getKeyWords themselves.
                    if (currentFragment == mRegFragment) {
                        mRegFragment.onChange();
                    } else if (currentFragment == mHiredFragment) {
                        mHiredFragment.onChange();
                    } else if (currentFragment == mSignOutFragment) {
                        mSignOutFragment.onChange();
                    }else if (currentFragment == mSettleFragment){
                        mSettleFragment.onChange();
                    }
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * 改变内容Fragment
     *
     * @param fragment 显示的fragment
     */
    public void changeFragment(TitleBarFragment fragment) {
        // currentFragment is updated before the swap, so the identity checks made afterwards
        // already see the new tab.
        currentFragment = fragment;
        super.changeFragment(R.id.com_registration_details_content, fragment);
    }

    /**
     * 获取搜索的关键词
     *
     * @return 搜索的关键词
     */
    public String getKeyWords() {
        return this.mKeyWord;
    }

    /**
     * Clears only the stored keyword. Callers also empty mCRDSearchEdit so the visible text
     * matches.
     */
    public void clearKeyWords() {
        mKeyWord = "";
    }

    /**
     * 更新按钮数量的显示，传需要更新的btn的值，如果不更改的话，传入值小于0
     *
     * @param registration 报名按钮显示的数量
     * @param hired        录用按钮显示的数量
     * @param unsigned     结算按钮显示的数量
     * @param signed       签退按钮显示的数量
     */
    public void refreshNum(int registration, int hired, int unsigned,int signed) {
        // A negative value leaves that label unchanged. For example, refreshNum(-1, 3, -1, -1)
        // changes only the hired label, to "录用(3)".
        if (registration >= 0) {
            mCRDRegistrationBtn.setText("报名" + "(" + registration + ")");
        }
        if (hired >= 0) {
            mCRDHiredBtn.setText("录用" + "(" + hired + ")");
        }
        if (signed >= 0) {
            mCRDSignOutBtn.setText("签退" + "(" + signed + ")");
        }
        if (unsigned >= 0){
            mCRDSettlementBtn.setText("结算" + "(" + unsigned + ")");
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.com_registration_details_registration_btn: // 点击报名
                // The search text is kept when moving here from sign-out or when reselecting
                // registration. It is cleared only when coming from hired or settlement.
                if (currentFragment == mHiredFragment || currentFragment == mSettleFragment) {
                    // 清除已经输入的内容
                    mCRDSearchEdit.setText("");
                    clearKeyWords();
                }
                changeFragment(mRegFragment);
                break;

            case R.id.com_registration_details_hired_btn: // 点击录用
                // Moving here from sign-out, or reselecting hired, keeps the search text.
                if (currentFragment == mRegFragment || currentFragment == mSettleFragment) {
                    // 清除已经输入的内容
                    mCRDSearchEdit.setText("");
                    clearKeyWords();
                }
                changeFragment(mHiredFragment);
                break;

            case R.id.com_registration_details_signout_btn: // 点击签退
                // Switching from the registration or hired tab clears the search text; coming
                // from settlement or reselecting this tab keeps it.
                if (currentFragment == mRegFragment || currentFragment == mHiredFragment) {
                    // 清除已经输入的内容
                    mCRDSearchEdit.setText("");
                    clearKeyWords();
                }
                changeFragment(mSignOutFragment);
                break;
            case R.id.com_registration_details_settlement_btn: // 点击结算
                // As with the sign-out tab, the text is cleared only when coming from registration
                // or hired. For example, moving from sign-out to settlement carries the keyword
                // "abc" over unchanged.
                if (currentFragment == mRegFragment || currentFragment == mHiredFragment) {
                    mCRDSearchEdit.setText("");
                    clearKeyWords();
                }
                changeFragment(mSettleFragment);
                break;

            case R.id.com_registration_details_left_back_img:
                // Closes this screen. No result is set, so a caller expecting one gets nothing
                // back from here.
                this.finish();
                break;

        }
    }
}
