// Stand-in for Easebuzz's payment kit (a payment gateway, not served).
// The kit's checkout screen: it takes no money. It answers "payment_failed" unless a test has called
// setPaid(true), and returns at once.
package com.easebuzz.payment.kit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PWECouponsActivity extends Activity {
    private static volatile boolean paid;

    /** For tests only: whether the next payments go through. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String accessKey = String.valueOf(getIntent().getStringExtra("access_key"));
        boolean success = paid;
        String result = success ? "payment_successfull" : "payment_failed";
        setResult(RESULT_OK, new Intent().putExtra("result", result)
                .putExtra("payment_response", "{\"status\":\"" + (success ? "success" : "failure") + "\",\"access_key\":\"" + accessKey + "\"}"));
        finish();
    }
}
