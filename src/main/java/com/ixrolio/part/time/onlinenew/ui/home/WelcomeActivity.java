/*
 * Launch screen with no layout of its own. It restores the saved user, registers MyIntentService
 * with PushManager, starts exactly one next screen and then finishes, so pressing back never
 * returns here.
 */
package com.ixrolio.part.time.onlinenew.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.ixrolio.part.time.onlinenew.model.UserModel;
import com.ixrolio.part.time.onlinenew.service.MyIntentService;
import com.ixrolio.part.time.onlinenew.ui.member.personal.PerfectInfoActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;

/**
 * 启动页：恢复已登录用户，向推送服务注册 MyIntentService，并分流。没有用户去选择页，企业用户去企业主页，
 * 信息未完善的个人用户去完善信息，其余去个人主页
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserModel user = ParserUtils.getUserInfoFromSavedStr(this);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), MyIntentService.class);
        Intent intent;
        if (TextUtils.isEmpty(user.getUserID())) {
            intent = new Intent(this, SelectActivity.class);
        } else if ("1".equals(CommonUtils.getUserType(this))) {
            // The user type is checked before the audit flag, so company users never reach the
            // IsAudit check. The company home is opened on its member page.
            intent = new Intent(this, ComMainActivity.class);
            intent.putExtra("pageFlag", "member");
        } else if (!"1".equals(user.getIsAudit())) {
            // Any IsAudit value other than "1" sends a personal user to PerfectInfoActivity, and
            // page_from tells that screen the user came from here.
            intent = new Intent(this, PerfectInfoActivity.class);
            intent.putExtra("page_from", WelcomeActivity.class.getSimpleName());
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
