/*
 * Lets the user pick personal or company use, saves the choice under the key user_type in the
 * pto_sp preferences, and opens the matching login screen.
 */
package com.ixrolio.part.time.onlinenew.ui.home;

import android.view.View;
import android.widget.Button;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComLoginActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.PersonalLoginActivity;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 选择个人或企业，记下用户类型（CommonUtils.getUserType 读取）
 */
public class SelectActivity extends KJActivity {

    @BindView(id = R.id.select_personal_btn, click = true)
    private Button mPersonalBtn;
    @BindView(id = R.id.select_company_btn, click = true)
    private Button mCompanyBtn;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_select);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.select_personal_btn:
                // The type is saved before the login screen opens, "0" for personal and "1" for
                // company. It is therefore already stored when WelcomeActivity checks for "1" on a
                // later launch.
                PreferenceHelper.write(this, "pto_sp", "user_type", "0");
                showActivity(this, PersonalLoginActivity.class);
                break;
            case R.id.select_company_btn:
                PreferenceHelper.write(this, "pto_sp", "user_type", "1");
                showActivity(this, ComLoginActivity.class);
                break;
            default:
                break;
        }
    }
}
