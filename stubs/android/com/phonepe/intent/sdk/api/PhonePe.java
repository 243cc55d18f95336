// Stand-in for PhonePe's intent SDK (a payment gateway, not served).
// It takes no money: each pay request fails unless a test has called setPaid(true); the outcome of each
// merchant transaction is kept, so that the merchant's server can check its status.
package com.phonepe.intent.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;

import com.phonepe.intent.sdk.api.models.PhonePeEnvironment;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PhonePe {
    private static boolean initialised;
    private static Context appContext;
    private static final Map<String, Boolean> payments = new ConcurrentHashMap<>();
    private static volatile boolean paid;

    public static boolean init(Context context, PhonePeEnvironment environment, String merchantId, String appId) {
        initialised = merchantId != null && !merchantId.isEmpty();
        appContext = context.getApplicationContext();
        return initialised;
    }

    /** For tests only: whether the next payments go through. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** The outcome of a merchant transaction: true paid, false failed, null never paid for. */
    public static Boolean isPaid(String merchantTransactionId) {
        return payments.get(merchantTransactionId);
    }

    /** The installed apps that take upi://pay links. */
    public static List<UPIApplicationInfo> getUpiApps() throws PhonePeInitException {
        if (!initialised) throw new PhonePeInitException("PhonePe.init was not called");
        PackageManager pm = appContext.getPackageManager();
        List<UPIApplicationInfo> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), 0)) {
            apps.add(new UPIApplicationInfo(info.activityInfo.packageName, String.valueOf(info.loadLabel(pm))));
        }
        return apps;
    }

    /** Makes the payment for the request's transaction and gives the intent that shows it in the chosen app. */
    public static Intent getImplicitIntent(Context context, B2BPGRequest request, String targetApp) throws PhonePeInitException {
        if (!initialised) throw new PhonePeInitException("PhonePe.init was not called");
        JSONObject payload;
        try {
            payload = new JSONObject(new String(Base64.decode(request.data, Base64.DEFAULT), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new PhonePeInitException("invalid request data");
        }
        String transactionId = payload.optString("merchantTransactionId");
        payments.put(transactionId, paid);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay?tr=" + transactionId
                + "&am=" + payload.optLong("amount") / 100.0 + "&cu=INR"));
        if (targetApp != null && !targetApp.isEmpty()) intent.setPackage(targetApp);
        return intent;
    }
}
