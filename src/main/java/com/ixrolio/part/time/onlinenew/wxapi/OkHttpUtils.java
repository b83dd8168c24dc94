/*
 * Runs a GET on a new thread for each call through HttpURLConnection, parses the body with Gson
 * into the type the callback's subclass names, and posts onSuccess or onFailure to the main
 * looper. Any exception on the way, whether from connecting, a non-2xx status, parsing or
 * resolving the type, ends in onFailure, so one callback runs per request.
 */
package com.ixrolio.part.time.onlinenew.wxapi;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的 GET 请求：在子线程请求，返回的 JSON 用 Gson 解析成 T，回调在主线程
 */
public class OkHttpUtils {

    private static final int TIMEOUT_MS = 5000;

    /**
     * Bound to the main looper, so both callbacks run on the UI thread whichever worker thread
     * posts them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static <T> void get(final String url, final ResultCallback<T> callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String body = doGet(url);
                    // Gson returns null for an empty body, in which case onSuccess receives null
                    // rather than failing.
                    final T result = new Gson().fromJson(body, callback.getType());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        }.start();
    }

    private static String doGet(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            // Any status outside 200 to 299, for example 404, becomes an IOException with the
            // message HTTP 404 that get() hands to onFailure.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // Runs after a successful read and after the thrown status error alike.
            conn.disconnect();
        }
    }

    /**
     * 请求结果回调，T 为返回数据解析成的类型（由匿名子类的泛型参数得到）
     */
    public static abstract class ResultCallback<T> {

        /**
         * Reads the type argument of the direct superclass, so an anonymous new
         * ResultCallback<WeChatInfo>() {} yields WeChatInfo; a subclass whose superclass carries
         * no type argument makes the cast throw, which get() reports through onFailure.
         */
        Type getType() {
            Type superclass = getClass().getGenericSuperclass();
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }

        public abstract void onSuccess(T response);

        public abstract void onFailure(Exception e);
    }
}
