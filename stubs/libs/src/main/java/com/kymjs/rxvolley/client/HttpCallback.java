// Stand-in for RxVolley's HttpCallback: callbacks with empty bodies, all delivered on the main thread.
package com.kymjs.rxvolley.client;

import android.graphics.Bitmap;

import java.util.Map;

public abstract class HttpCallback {
    public void onSuccess(String t) {
    }

    public void onSuccess(Map<String, String> headers, Bitmap bitmap) {
    }

    public void onFailure(int errorNo, String strMsg) {
    }

    public void onFinish() {
    }
}
