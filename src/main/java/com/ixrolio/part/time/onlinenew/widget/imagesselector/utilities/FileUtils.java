/*
 * Builds a "res" scheme URI with a resource id as its path, for Fresco to load app resources.
 */
package com.ixrolio.part.time.onlinenew.widget.imagesselector.utilities;

import android.net.Uri;

/**
 * 图片地址工具
 */
public class FileUtils {

    /** 资源图片的 Fresco 地址 res:///id */
    public static Uri getUriByResId(int resId) {
        return new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();
    }
}
