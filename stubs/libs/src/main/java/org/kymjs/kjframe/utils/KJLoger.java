// Stand-in for KJFrame's KJLoger: debug logging only.
package org.kymjs.kjframe.utils;

import android.util.Log;

public final class KJLoger {
    private KJLoger() {
    }

    public static void debug(String msg) {
        try {
            Log.d("KJLoger", String.valueOf(msg));
        } catch (Throwable ignored) {
        }
    }
}
