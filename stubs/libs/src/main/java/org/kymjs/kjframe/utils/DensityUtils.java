// Stand-in for KJFrame's DensityUtils: dp to px and screen width.
package org.kymjs.kjframe.utils;

import android.content.Context;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
