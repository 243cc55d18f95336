/*
 * Hosts a payment page in a WebView and reports the outcome to the caller through setResult
 * followed by finish. Outcomes arrive by three routes: page navigation that hits the success or
 * fail URL, calls that the page's JavaScript makes through the JsBridge registered as "Android",
 * and results from UPI apps started through the launcher, where a success triggers a server
 * order-status check after two seconds. The cancel flag, which the page can change through the
 * bridge, decides whether back presses do anything. The payment, success and fail URLs and the
 * order id are read from intent extras in onCreate, and the order id is used to build the
 * status-check URL.
 */
package com.lannoza.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.session.MyApp;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.util.Logger;
import app.util.AppUtils;
import app.util.JsBridge;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing JsBridge.JsBridgeListener lets the JsBridge created in onCreate call back into this
 * activity from page JavaScript.
 */
public class PaymentWebActivity extends AppCompatActivity implements JsBridge.JsBridgeListener {
    private WebView webView;
    private TextView total_balance;
    private LinearLayout layHeader;
    private String paymentUrl = "", orderId = "", checkOrderUrl = "", successUrl = "", failUrl = "";
    /**
     * When true, onBackPressed navigates back or closes; when false, back presses are ignored.
     */
    private boolean isCancel = true;

    /**
     * Registered as a field initializer so registration happens at construction, before the
     * activity starts, as the Activity Result API requires; every launch made through it reports
     * to onPaymentResult.
     */
    ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onPaymentResult(result));

    /**
     * Posts an empty JSON body to checkOrderUrl; on an item reply it shows the server's "msg" and
     * returns RESULT_OK whatever the message says, while a status callback does nothing and the
     * screen stays open.
     */
    private void checkOrderStatus() {
        ApiResponseHandler.postJsonPlain(this, true, checkOrderUrl, new JSONObject(), new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int flag) {
                Logger.debug("TAG", "checkOrder: " + response.toString());
                AppUtils.showToast(getApplicationContext(), response.optString("msg"));
                setResult(RESULT_OK, getIntent());
                finish();
            }

            @Override
            public void onStatus(String status, int flag) {
            }
        });
    }

    /**
     * Matching ignores case, so "SUCCESS" returns RESULT_OK and "Fail" returns RESULT_CANCELED;
     * any other string leaves the activity open.
     */
    private void handlePaymentStatus(String status) {
        if (status.equalsIgnoreCase("success")) {
            Toast.makeText(this.getApplicationContext(), "Deposit added Successfully", Toast.LENGTH_LONG).show();
            setResult(RESULT_OK, getIntent());
            finish();
        } else if (status.equalsIgnoreCase("fail")) {
            Toast.makeText(this.getApplicationContext(), "Transaction failed, Try again with other payment method.", Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }
    }

    /**
     * Only RESULT_OK from the payment app leads to a server check; RESULT_CANCELED shows a cancel
     * message, and any other code shows a failure message, but both of these return
     * RESULT_CANCELED.
     */
    private void onPaymentResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            // The status query runs on the main thread two seconds after control returns from the
            // payment app.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkOrderStatus();
                }
            }, 2000);
        } else {
            if (result.getResultCode() == RESULT_CANCELED) {
                AppUtils.showToast(getApplicationContext(), "User Cancelled Request");
            } else {
                AppUtils.showToast(getApplicationContext(), "Transaction failed, Try again with other payment method.");
            }
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }

        Logger.debug("openApp", "openApp" + result.getResultCode() + "  " + result.getData());
    }

    @Override
    public void enableDisableCancelButton(Boolean isDisable) {
        isCancel = isDisable;
    }

    @Override
    public List<ResolveInfo> getAppList(String url) {
        List<ResolveInfo> mini_apps = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);
        if (resInfo != null) {
            mini_apps = new ArrayList<>(resInfo);
        }
        return mini_apps;
    }

    @Override
    public String getAppName(ApplicationInfo info) {
        return (String) getPackageManager().getApplicationLabel(info);
    }

    @Override
    public void onPaymentStatus(String status) {
        Logger.debug("openApp", "openApp123: " + status);
        runOnUiThread(() -> handlePaymentStatus(status));
    }

    /**
     * The special package name "others.upiapp" opens the system chooser; any other name pins the
     * intent to that package, and the result comes back through the launcher either way.
     */
    private void launchUpiApp(String packageName, Intent intent) {
        if ("others.upiapp".equals(packageName)) {
            Intent chooser = Intent.createChooser(intent, "Pay with");
            launcher.launch(chooser);
        } else {
            intent.setPackage(packageName);
            launcher.launch(intent);
        }
    }

    @Override
    public void openApp(String packageName, String url) {
        Logger.debug("openApp", "openApp" + url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        runOnUiThread(() -> launchUpiApp(packageName, intent));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9901) {
            webView.evaluateJavascript("window.showVerifyUI()", PaymentWebActivity::onVerifyUiResult);
        }
    }

    /**
     * Receives the evaluated script's result as a JSON-encoded string.
     */
    private static void onVerifyUiResult(String value) {
        // Result passed from JS to Native
    }


    @Override
    public void onBackPressed() {
        if (isCancel) {

            if (webView.canGoBack()) {
                webView.goBack();
            } else
                super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_web);

        // Swaps the UI-thread policy for one that permits everything, so disk or network work on
        // this thread is not flagged.
        StrictMode.ThreadPolicy policy = new
                StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        total_balance = findViewById(R.id.total_balance);
        layHeader = findViewById(R.id.layHeader);
        webView = findViewById(R.id.webPayment);


        paymentUrl = getIntent().getStringExtra("payment_url");
        orderId = getIntent().getStringExtra("order_id");
        successUrl = getIntent().getStringExtra("success_url");
        failUrl = getIntent().getStringExtra("fail_url");
        String orderAmount = getIntent().getStringExtra("orderAmount");
        String isDisplayBlock = getIntent().getStringExtra("isDisplayBlock");
        Logger.debug("resp", "isDisplayBlock: " + isDisplayBlock);
        // An amount of "500" shows as "₹500"; a null or empty extra leaves the text view as laid
        // out.
        if (!TextUtils.isEmpty(orderAmount)) {
            total_balance.setText("₹" + orderAmount);
        }

        // The header shows only when the extra equals "yes" ignoring case; a missing extra hides
        // it.
        if (!TextUtils.isEmpty(isDisplayBlock) && isDisplayBlock.equalsIgnoreCase("yes")) {
            layHeader.setVisibility(View.VISIBLE);
        } else {
            layHeader.setVisibility(View.GONE);
        }

        // For order id "123" this yields BASE_URL followed by
        // "checkCfOrederStatusAndroid.php?ord_id=123".
        checkOrderUrl = ApiManager.BASE_URL + "checkCfOrederStatusAndroid.php?ord_id=" + orderId;


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.debug("resp", url);
                if (url.contains(successUrl)) {
                    AppUtils.showToast(getApplicationContext(), "Payment will reflect in your wallet in 10 mins.");
                    setResult(RESULT_OK, getIntent());
                    finish();
                } else if (url.contains(failUrl)) {
                    AppUtils.showToast(getApplicationContext(), "Transaction failed, Try again with other payment method.");
                    setResult(RESULT_CANCELED, getIntent());
                    finish();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url.startsWith("upi://pay")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true; // We have handled the UPI link
                }
                return false; // Let WebView handle other URLs
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setDomStorageEnabled(true);

        // The bridge receives this activity as its listener and is exposed to page scripts as
        // window.Android, which needs JavaScript enabled above.
        JsBridge jsBridge = new JsBridge(PaymentWebActivity.this);
        webView.addJavascriptInterface(jsBridge, "Android");

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.requestFocus();

        // Loaded last so that the clients, settings and bridge are all in place before the first
        // page starts.
        webView.loadUrl(paymentUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the screen view on every resume.
        MyApp.logScreenView(PaymentWebActivity.class, "Deposit Payment WebView", this);
    }
}
