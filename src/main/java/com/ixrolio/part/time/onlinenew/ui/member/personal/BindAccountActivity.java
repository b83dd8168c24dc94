/*
 * A middle step after a third-party login. initData copies the OpenId, ThirdToken, LoginType,
 * NickName and Avatar extras into fields. Each of the two clickable rows then passes all five on
 * unchanged, under the same keys, either to the screen that links an existing account or to
 * personal registration.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;

import org.kymjs.kjframe.ui.BindView;

public class BindAccountActivity extends TitleBarActivity {

    @BindView(id = R.id.bind_account_bind_old_layout, click = true)
    private RelativeLayout mBABindOldLayout;
    @BindView(id = R.id.bind_account_register_new_layout, click = true)
    private RelativeLayout mBARegisterNewLayout;

    private String mOpenId;
    private String mThirdToken;
    private String mLoginType;
    private String mNickName;
    private String mAvatar;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_bind_account);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // A field stays null when its extra is absent, and that null is passed on as it is to
        // whichever screen is opened.
        if (intent != null) {
            mOpenId = intent.getStringExtra("OpenId");
            mThirdToken = intent.getStringExtra("ThirdToken");
            mLoginType = intent.getStringExtra("LoginType");
            mNickName = intent.getStringExtra("NickName");
            mAvatar = intent.getStringExtra("Avatar");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("绑定账号");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.bind_account_bind_old_layout:
                // Both branches send the same five extras, so a new key must be added to both
                // intents to reach either target screen.
                Intent intent1 = new Intent(BindAccountActivity.this, BindOldAccountActivity.class);
                intent1.putExtra("OpenId", mOpenId);
                intent1.putExtra("ThirdToken", mThirdToken);
                intent1.putExtra("LoginType", mLoginType);
                intent1.putExtra("NickName", mNickName);
                intent1.putExtra("Avatar", mAvatar);
                showActivity(BindAccountActivity.this, intent1);
                break;
            case R.id.bind_account_register_new_layout:
                Intent intent2 = new Intent(BindAccountActivity.this, PersonalRegisterActivity.class);
                intent2.putExtra("OpenId", mOpenId);
                intent2.putExtra("ThirdToken", mThirdToken);
                intent2.putExtra("LoginType", mLoginType);
                intent2.putExtra("NickName", mNickName);
                intent2.putExtra("Avatar", mAvatar);
                showActivity(BindAccountActivity.this, intent2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Closes this screen after the base class has handled the back click.
        finish();
    }
}
