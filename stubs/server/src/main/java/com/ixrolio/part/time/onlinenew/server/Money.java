// Part of the backend stand-in: money amounts as plain decimal strings with at most 2 decimals.
package com.ixrolio.part.time.onlinenew.server;

import java.math.BigDecimal;

public final class Money {
    private Money() {
    }

    /** A positive amount of at most 2 decimals, else a business error. */
    public static BigDecimal parse(String text) {
        if (text == null || !text.matches("\\d+(\\.\\d{1,2})?")) throw new ApiError("金额格式不正确，最多保留两位小数");
        BigDecimal v = new BigDecimal(text);
        if (v.signum() <= 0) throw new ApiError("金额需大于0");
        return v;
    }

    /** "120.00" */
    public static String text(BigDecimal v) {
        return v.setScale(2).toPlainString();
    }
}
