/*
 * Binds the signed-in user's WeChat account for withdrawals: the auth button starts a WeChat
 * authorization tagged with WX_STATE, and the result comes back through onNewIntent carrying an
 * openid. requestBindWechat posts that openid, the user's ID and the token to UserBindWX. On
 * success it moves on to WechatWithdrawActivity with the operate and balance extras from the
 * intent that first opened this page. The loading dialog is shown just before the post and closed
 * in onFinish.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.ixrolio.part.time.onlinenew.wxapi.WxLoginUtils;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 绑定微信提现：微信授权后保存 openid，再进入微信提现（operate、balance 原样带上）
 */
public class BindWechatActivity extends TitleBarActivity {

    /** 授权请求的 state，WXEntryActivity 据此把授权结果交回本页面 */
    public static final String WX_STATE = "bind_wechat";

    @BindView(click = true, id = R.id.bind_wechat_auth_btn)
    private Button mAuthBtn;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_bind_wechat);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("绑定微信");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.bind_wechat_auth_btn) {
            // Only starts authorization; nothing is sent to the server here, and the binding
            // request waits until the result arrives in onNewIntent.
            WxLoginUtils.WxLogin(this, WX_STATE);
        }
    }

    /**
     * 微信授权结果（WXEntryActivity 带 openid 回到本页面）
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // super.onNewIntent does not replace getIntent(), so the success path below still reads
        // operate and balance from the launching intent, not from this one.
        requestBindWechat(intent.getStringExtra("openid"));
    }

    private void requestBindWechat(String openid) {
        // With no network only a toast is shown; no dialog is opened and no request is made.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            jsonObject.put("Openid", openid);
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");
            // The dialog opens only after every field has been put, so a JSONException never
            // leaves it showing with no request to dismiss it.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonObject.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("UserBindWX"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> map = ParserUtils.parseStateMsg(t);
                    // ApiState "100" is the success path; any other state, including a missing
                    // one, goes to CommonUtils.dealWithFailureState with the server message.
                    if ("100".equals(map.get("ApiState"))) {
                        Intent intent = new Intent(BindWechatActivity.this, WechatWithdrawActivity.class);
                        intent.putExtra("operate", getIntent().getStringExtra("operate"));
                        intent.putExtra("balance", getIntent().getStringExtra("balance"));
                        skipActivity(BindWechatActivity.this, intent);
                    } else {
                        CommonUtils.dealWithFailureState(BindWechatActivity.this, map.get("ApiState"), map.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    LoadingDialog.dismiss(BindWechatActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(BindWechatActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
