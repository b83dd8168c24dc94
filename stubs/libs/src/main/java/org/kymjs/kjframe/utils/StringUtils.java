// Stand-in for KJFrame's StringUtils: e-mail format check.
package org.kymjs.kjframe.utils;

import java.util.regex.Pattern;

public final class StringUtils {
    private static final Pattern EMAIL =
            Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private StringUtils() {
    }

    public static boolean isEmail(CharSequence email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
