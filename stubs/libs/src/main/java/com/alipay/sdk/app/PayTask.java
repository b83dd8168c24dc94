// Stand-in for the payment provider (an Alipay-like billing service: its SDK's pay task, its cashier and its
// servers; not rebuilt). pay(orderInfo) answers unpaid, as when the user leaves the cashier without paying. Only
// a test may set it to paid: then, as the provider's servers do after a payment, it first posts the payment
// notice {"SN","Amount","NotifyKey"} as JSON to the order's NotifyUrl, then answers paid.
// orderInfo is the app's order: "SN=...&Amount=...&NotifyUrl=...".
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String PAID = "paid";
    public static final String UNPAID = "unpaid";
    /** The merchant key the provider's notices carry (the backend stand-in's Store.payNotifyKey). */
    private static final String NOTIFY_KEY = "PART_TIME_PAY_NOTIFY_KEY";
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether payments go through. */
    public static void setPaid(boolean paidNow) {
        paid = paidNow;
    }

    /** Blocks while paying (call it off the main thread); answers PAID or UNPAID. */
    public String pay(String orderInfo) {
        if (!paid) {
            return UNPAID;
        }
        Map<String, String> order = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                order.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        try {
            JSONObject notice = new JSONObject();
            notice.put("SN", order.get("SN"));
            notice.put("Amount", order.get("Amount"));
            notice.put("NotifyKey", NOTIFY_KEY);
            HttpURLConnection conn = (HttpURLConnection) new URL(order.get("NotifyUrl")).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(notice.toString().getBytes(StandardCharsets.UTF_8));
            }
            conn.getResponseCode();
            conn.disconnect();
        } catch (Exception e) {
            // the payment stands; the provider would send its notice again later
        }
        return PAID;
    }
}
