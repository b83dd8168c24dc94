/*
 * Base64 over android.util.Base64 with NO_WRAP, so encoded text has no line breaks, and bad or
 * empty input gives an empty result instead of an exception.
 */
package com.ixrolio.part.time.onlinenew.utils.alipay;

/**
 * Base64 编解码工具类
 */

public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        // A null array encodes to an empty string.
        if (data == null) {
            return "";
        }
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        if (str == null || str.isEmpty()) {
            return new byte[0];
        }
        try {
            return android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
