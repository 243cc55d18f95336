// Stand-in for Easebuzz's payment kit (a payment gateway, not served).
// The kit's checkout screen: it takes no money. It answers "payment_failed" unless a test has called
// setPaid(true), and returns at once. As the gateway does, it then reports the outcome to the success or failure
// URL that the merchant's server gave when it initiated the payment, and keeps it for that server to verify.
package com.easebuzz.payment.kit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PWECouponsActivity extends Activity {
    private static volatile boolean paid;
    private static final Map<String, String[]> checkouts = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> payments = new ConcurrentHashMap<>();

    /** For tests only: whether the next payments go through. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** The gateway's initiate_payment, as the merchant's server calls it: the access key of a checkout of this transaction. */
    public static String initiate(String txnid, String successUrl, String failureUrl) {
        String accessKey = UUID.randomUUID().toString();
        checkouts.put(accessKey, new String[]{txnid, successUrl, failureUrl});
        return accessKey;
    }

    /** The outcome of a checkout: true paid, false failed, null never paid for. */
    public static Boolean isPaid(String accessKey) {
        return payments.get(accessKey);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String accessKey = String.valueOf(getIntent().getStringExtra("access_key"));
        boolean success = paid;
        String result = success ? "payment_successfull" : "payment_failed";
        payments.put(accessKey, success);
        String[] checkout = checkouts.get(accessKey);
        if (checkout != null) {
            String url = (success ? checkout[1] : checkout[2]) + "?txnid=" + checkout[0] + "&status=" + (success ? "success" : "failure");
            new Thread(() -> report(url)).start();
        }
        setResult(RESULT_OK, new Intent().putExtra("result", result)
                .putExtra("payment_response", "{\"status\":\"" + (success ? "success" : "failure") + "\",\"access_key\":\"" + accessKey + "\"}"));
        finish();
    }

    private static void report(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException ignored) {
        }
    }
}
