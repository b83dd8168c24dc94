// Stand-in for the QQ sign-in SDK's UserInfo: answers getUserInfo on the main thread with the profile
// of the QQ account signed in on the device (see Tencent).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(final IUiListener listener) {
        final JSONObject profile = Tencent.accountProfile();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(profile);
            }
        });
    }
}
