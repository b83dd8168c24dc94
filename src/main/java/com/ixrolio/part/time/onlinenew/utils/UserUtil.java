/*
 * Text helpers: one wraps text in an HTML font tag of the given color, the other keeps a price
 * field to two decimals.
 */
package com.ixrolio.part.time.onlinenew.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 用户输入与显示工具类
 */

public final class UserUtil {

    private UserUtil() {
    }

    public static String ColorText(String color, String text) {
        return "<font color=\"" + color + "\">" + text + "</font>";
    }

    public static void setPricePoint(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // A leading "." becomes "0."; the insert re-runs this watcher on the new text, so
                // returning skips the stale copy, e.g. ".123" becomes "0.123" and then "0.12".
                if (text.startsWith(".")) {
                    s.insert(0, "0");
                    return;
                }
                int dot = text.indexOf('.');
                // E.g. "12.345": dot is 2 and 6-2-1 = 3 > 2, so characters from index 5 are
                // removed, leaving "12.34".
                if (dot >= 0 && text.length() - dot - 1 > 2) {
                    s.delete(dot + 3, text.length());
                }
            }
        });
    }
}
