// Stand-in for the payment provider (an Alipay-like billing service: its SDK's pay task, its cashier and its
// servers; not rebuilt). pay(orderInfo) always answers unpaid, as when the user leaves the cashier without
// paying. orderInfo is the app's order: "SN=...&Amount=...&NotifyUrl=...".
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String PAID = "paid";
    public static final String UNPAID = "unpaid";

    public PayTask(Activity activity) {
    }

    /** Blocks while paying (call it off the main thread); answers PAID or UNPAID. */
    public String pay(String orderInfo) {
        return UNPAID;
    }
}
