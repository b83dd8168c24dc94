/*
 * Receives the WeChat authorization answer, forwards its openid and access_token to the bind
 * screen when the state matches BindWechatActivity.WX_STATE and to the personal login screen
 * otherwise, then finishes so it leaves nothing on the back stack.
 */
package com.ixrolio.part.time.onlinenew.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixrolio.part.time.onlinenew.ui.member.personal.BindWechatActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.PersonalLoginActivity;

/**
 * 微信授权回调：把 openid 和 access_token 交给登录页完成第三方登录；绑定微信提现的授权（state）交回绑定页
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        // A missing or different state compares false here, so such answers go to the login
        // screen.
        boolean bind = BindWechatActivity.WX_STATE.equals(data.getStringExtra("state"));
        Intent intent = new Intent(this, bind ? BindWechatActivity.class : PersonalLoginActivity.class);
        if (bind) {
            // Brings the existing bind screen forward, clearing the screens above it, instead of
            // stacking a second copy; it then receives this intent through onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        intent.putExtra("wechat_login", true);
        intent.putExtra("openid", data.getStringExtra("openid"));
        intent.putExtra("access_token", data.getStringExtra("access_token"));
        startActivity(intent);
        finish();
    }
}
