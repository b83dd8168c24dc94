/*
 * Registers the app with the WeChat SDK and sends an authorization request for the user-info
 * scope; the answer does not return to the caller but arrives later on WXEntryActivity.
 */
package com.ixrolio.part.time.onlinenew.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信授权登录：向微信注册应用并发起授权请求，授权结果由 WXEntryActivity 接收
 */
public class WxLoginUtils {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static void WxLogin(Context context) {
        // Sends a fixed state, so the answer is routed by comparing that value with the bind
        // screen's state.
        WxLogin(context, "wechat_login");
    }

    /** state 随授权结果原样返回，WXEntryActivity 据此交给发起授权的页面 */
    public static void WxLogin(Context context, String state) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        api.sendReq(req);
    }
}
