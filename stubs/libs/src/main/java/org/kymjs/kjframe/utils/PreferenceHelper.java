// Stand-in for KJFrame's PreferenceHelper: String/boolean values in a named SharedPreferences file.
package org.kymjs.kjframe.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceHelper {
    private PreferenceHelper() {
    }

    private static SharedPreferences sp(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void write(Context context, String fileName, String k, String v) {
        sp(context, fileName).edit().putString(k, v).commit();
    }

    public static void write(Context context, String fileName, String k, boolean v) {
        sp(context, fileName).edit().putBoolean(k, v).commit();
    }

    public static String readString(Context context, String fileName, String k, String defValue) {
        return sp(context, fileName).getString(k, defValue);
    }

    public static boolean readBoolean(Context context, String fileName, String k, boolean defValue) {
        return sp(context, fileName).getBoolean(k, defValue);
    }
}
