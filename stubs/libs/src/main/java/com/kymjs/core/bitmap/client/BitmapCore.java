// Stand-in for RxVolley's BitmapCore image loader: an in-memory cache and a Builder that downloads
// a URL on a worker thread, decodes it and sets it on a view on the main looper.
package com.kymjs.core.bitmap.client;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.kymjs.rxvolley.client.HttpCallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class BitmapCore {
    private static final int TIMEOUT_MS = 15000;
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(64);
    /** The URL each view last asked for (main thread only); stands for a view tag without using setTag. */
    private static final Map<View, String> VIEW_URL = new WeakHashMap<View, String>();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BitmapCore-worker");
            t.setDaemon(true);
            return t;
        }
    });

    private BitmapCore() {
    }

    public static Bitmap getMemoryBitmap(String url) {
        if (url == null || url.isEmpty()) return null;
        synchronized (CACHE) {
            return CACHE.get(url);
        }
    }

    public static class Builder {
        private boolean shouldCache;
        private View view;
        private String url;
        private int loadResId;
        private int errorResId;
        private HttpCallback callback;

        public Builder() {
        }

        public Builder shouldCache(boolean shouldCache) {
            this.shouldCache = shouldCache;
            return this;
        }

        public Builder view(View view) {
            this.view = view;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder loadResId(int loadResId) {
            this.loadResId = loadResId;
            return this;
        }

        public Builder errorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public Builder callback(HttpCallback callback) {
            this.callback = callback;
            return this;
        }

        public void doTask() {
            final View v = view;
            final String u = url;
            final boolean cache = shouldCache;
            final int errId = errorResId;
            final HttpCallback cb = callback;
            if (v != null) {
                VIEW_URL.put(v, u);
                if (loadResId != 0 && v instanceof ImageView) ((ImageView) v).setImageResource(loadResId);
            }
            POOL.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bmp = null;
                    String error = null;
                    Map<String, String> headers = new HashMap<String, String>();
                    if (u == null || u.isEmpty()) {
                        error = "empty url";
                    } else {
                        try {
                            URLConnection conn = new URL(u).openConnection();
                            conn.setConnectTimeout(TIMEOUT_MS);
                            conn.setReadTimeout(TIMEOUT_MS);
                            int code = conn instanceof HttpURLConnection ? ((HttpURLConnection) conn).getResponseCode() : 200;
                            if (code < 200 || code >= 300) {
                                error = "HTTP " + code;
                            } else {
                                for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                                    if (e.getKey() != null && !e.getValue().isEmpty()) headers.put(e.getKey(), e.getValue().get(0));
                                }
                                InputStream in = conn.getInputStream();
                                try {
                                    bmp = BitmapFactory.decodeStream(in);
                                } finally {
                                    in.close();
                                }
                                if (bmp == null) error = "cannot decode image";
                            }
                            if (conn instanceof HttpURLConnection) ((HttpURLConnection) conn).disconnect();
                        } catch (Exception e) {
                            error = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
                        }
                    }
                    final Bitmap result = bmp;
                    final String msg = error;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(v, u, cache, errId, cb, result, msg, headers);
                        }
                    });
                }
            });
        }
    }

    private static void deliver(View v, String url, boolean cache, int errId, HttpCallback cb,
                                Bitmap bmp, String error, Map<String, String> headers) {
        if (bmp != null && cache) {
            synchronized (CACHE) {
                CACHE.put(url, bmp);
            }
        }
        // A reused list row may since have asked for another URL: leave its view alone then.
        boolean current = v != null && VIEW_URL.containsKey(v) && eq(VIEW_URL.get(v), url);
        if (current) {
            if (bmp != null) {
                if (v instanceof ImageView) ((ImageView) v).setImageBitmap(bmp);
                else v.setBackground(new BitmapDrawable(v.getResources(), bmp));
            } else if (errId != 0) {
                if (v instanceof ImageView) ((ImageView) v).setImageResource(errId);
                else v.setBackgroundResource(errId);
            }
        }
        if (v != null && !current) return;
        if (cb != null) {
            try {
                if (bmp != null) cb.onSuccess(headers, bmp);
                else cb.onFailure(-1, error);
            } finally {
                cb.onFinish();
            }
        }
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
