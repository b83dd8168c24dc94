// Stand-in for the QQ sign-in SDK's Tencent: plays the QQ account signed in on the device. login answers
// the listener on the main thread with that account's openid and access token, as the SDK does after the
// user authorizes; the account is made once per process and a test can choose it with setAccount.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private static final String EXPIRES_IN = "7776000";

    private static String accountOpenId;
    private static String accountToken;
    private static String accountNickname;
    private static String accountAvatar;

    static {
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        setAccount(id, UUID.randomUUID().toString().replace("-", "").toUpperCase(), "QQ用户",
                "http://qzapp.qlogo.cn/qzapp/" + id + "/100");
    }

    private final QQToken qqToken;

    private Tencent() {
        this.qqToken = new QQToken();
    }

    /** Chooses the QQ account signed in on the device (for tests). */
    public static synchronized void setAccount(String openId, String accessToken, String nickname, String avatarUrl) {
        accountOpenId = openId;
        accountToken = accessToken;
        accountNickname = nickname;
        accountAvatar = avatarUrl;
    }

    /** The signed-in account's profile as UserInfo.getUserInfo answers it: ret, nickname, figureurl_qq_2. */
    public static synchronized JSONObject accountProfile() {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", 0);
            json.put("nickname", accountNickname);
            json.put("figureurl_qq_2", accountAvatar);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** The user authorizes at once: the listener gets ret 0, openid, access_token and expires_in on the main thread. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject json = new JSONObject();
        synchronized (Tencent.class) {
            try {
                json.put("ret", 0);
                json.put("openid", accountOpenId);
                json.put("access_token", accountToken);
                json.put("expires_in", EXPIRES_IN);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(json);
            }
        });
        return 0;
    }

    /** login answers the listener itself, so there is no activity result to handle. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken);
    }

    public String getOpenId() {
        return qqToken.getOpenId();
    }

    public String getAccessToken() {
        return qqToken.getAccessToken();
    }

    public QQToken getQQToken() {
        return qqToken;
    }
}
