package com.ixrolio.part.time.onlinenew.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixrolio.part.time.onlinenew.ui.member.personal.PersonalLoginActivity;

/**
 * 微信授权回调：把 openid 和 access_token 交给登录页完成第三方登录
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        Intent intent = new Intent(this, PersonalLoginActivity.class);
        intent.putExtra("wechat_login", true);
        intent.putExtra("openid", data.getStringExtra("openid"));
        intent.putExtra("access_token", data.getStringExtra("access_token"));
        startActivity(intent);
        finish();
    }
}
