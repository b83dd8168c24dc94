package com.ixrolio.part.time.onlinenew.wallet;

import com.alipay.sdk.app.PayTask;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Test-only: the payment provider when the user does pay. As the provider's servers do after a payment,
 * it posts the payment notice (with the merchant key) to the order's NotifyUrl, then answers paid.
 */
@Implements(PayTask.class)
public class ShadowPaidPayTask {

    static String merchantKey;

    @Implementation
    protected String pay(String orderInfo) throws Exception {
        JSONObject notice = new JSONObject();
        String notifyUrl = null;
        for (String pair : orderInfo.split("&")) {
            String[] kv = pair.split("=", 2);
            if ("NotifyUrl".equals(kv[0])) {
                notifyUrl = kv[1];
            } else {
                notice.put(kv[0], kv[1]);
            }
        }
        notice.put("NotifyKey", merchantKey);
        HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(notice.toString().getBytes(StandardCharsets.UTF_8));
        }
        conn.getResponseCode();
        conn.disconnect();
        return PayTask.PAID;
    }
}
