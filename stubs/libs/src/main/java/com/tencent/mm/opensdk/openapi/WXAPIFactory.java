// Stand-in for the WeChat SDK's WXAPIFactory and the WeChat app behind it: plays the WeChat account signed
// in on the device. sendReq answers a sign-in request as the WeChat app does after the user agrees: it starts
// <app package>.wxapi.WXEntryActivity (FLAG_ACTIVITY_NEW_TASK) with the account's openid and access_token and
// the request's state as extras, on the main thread. The account is made once per process; a test can choose
// it with setAccount.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public final class WXAPIFactory {
    private static String accountOpenId = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27);
    private static String accountToken = UUID.randomUUID().toString().replace("-", "");

    private WXAPIFactory() {
    }

    /** Chooses the WeChat account signed in on the device (for tests). */
    public static synchronized void setAccount(String openId, String accessToken) {
        accountOpenId = openId;
        accountToken = accessToken;
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                final Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                synchronized (WXAPIFactory.class) {
                    intent.putExtra("openid", accountOpenId);
                    intent.putExtra("access_token", accountToken);
                }
                if (req instanceof SendAuth.Req) {
                    intent.putExtra("state", ((SendAuth.Req) req).state);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(intent);
                    }
                });
                return true;
            }
        };
    }
}
