/*
 * Runs the wallet deposit screen: each time the screen resumes it downloads the payment settings,
 * shows the non-UPI payment types in a vertical list and, when a UPI setting is enabled, shows a
 * row of installed UPI apps from the PhonePe SDK or the Cashfree SDK, depending on that setting's
 * gateway. A tap is routed to Easebuzz, to a server-signed PhonePe request, or to a server-created
 * Cashfree order that opens as a web page, a drop-in checkout or a UPI intent. Results come back
 * through onActivityResult, the PhonePe launcher callback or the Cashfree checkout callback, and
 * each is confirmed with the server before the screen finishes. The shared fields transId, amount,
 * paymentSetting, shouldShowStatus and statusDialog carry state between the step that starts a
 * payment and the step that checks its result. Setup in onCreate must finish before onResume loads
 * the data, because loading fills views that setup looks up.
 */
package com.lannoza.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.api.CFPaymentGatewayService;
import com.cashfree.pg.core.api.CFCorePaymentGatewayService;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.exception.CFException;
import com.cashfree.pg.core.api.upi.CFUPI;
import com.cashfree.pg.core.api.upi.CFUPIPayment;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.api.utils.CFUPIUtil;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.api.CFPaymentComponent;
import com.easebuzz.payment.kit.PWECouponsActivity;
import com.phonepe.intent.sdk.api.B2BPGRequest;
import com.phonepe.intent.sdk.api.B2BPGRequestBuilder;
import com.phonepe.intent.sdk.api.PhonePe;
import com.phonepe.intent.sdk.api.PhonePeInitException;
import com.phonepe.intent.sdk.api.UPIApplicationInfo;
import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.PaymentSettingModel;
import com.lannoza.model.UserModel;
import com.lannoza.session.BaseActivity;
import com.lannoza.session.MyApp;

import app.adapters.CashfreeAppsAdapter;
import app.adapters.PaymentSettingAdapter;
import app.adapters.UpiAppsAdapter;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;

import app.util.AppConfig;
import app.util.Logger;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the Cashfree checkout callback so that drop-in checkout results reach
 * onPaymentFailure and onPaymentVerify. The activity is registered as that callback in
 * invokeBackPressed.
 */
public class PaymentActivity extends BaseActivity implements  CFCheckoutResponseCallback {
    /**
     * Reference for the payment attempt in progress. It is regenerated with a gateway prefix each
     * time a payment starts. checkStatus sends the current value, so a PhonePe status check always
     * asks about the most recent attempt.
     */
    public String transId;
    private LinearLayout layPPOther;
    /**
     * Deposit amount read from the "amount" intent extra during setup. Cashfree receives it
     * unchanged, PhonePe receives it multiplied by 100, and Easebuzz receives it formatted as
     * text.
     */
    float amount = 0;
    /**
     * Read from the "is_join" intent extra and returned unchanged in the result that
     * fetchUserDetails sets.
     */
    private boolean isJoin = false;
    /**
     * Created once during setup and reused by every showPaymentStatus call, so its views keep the
     * last status that was drawn.
     */
    private Dialog statusDialog;
    public String extraData = "", appId = getAPPID();
    String environment = "PROD";
    private String paytmHost = getPaytmHost();
    private String paytmChecksum = "";
    /**
     * Registered as a field initializer because an activity result launcher must be registered
     * before the activity reaches the started state. Whatever result PhonePe returns is handled in
     * onPhonePeResult.
     */
    ActivityResultLauncher<Intent> phonePeLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onPhonePeResult);

    /**
     * These fields are filled from the response in the request-code-1007 branch of
     * onActivityResult, and verifyPaytmTransaction sends most of them to the server.
     */
    private String txnAmount, txnId, txnStatus, bankName, orderId, paymentMode, gatewayName, bankTxnId, currency;
    private LinearLayout upiLayout;
    private ImageView backButton;
    private RecyclerView paymentRecycler;
    /**
     * Holds the enabled UPI setting found by loadPaymentData. Cashfree UPI orders use its URL, and
     * onCashfreeAppSelected does nothing while it is still null.
     */
    private PaymentSettingModel paymentSetting;
    public native String getAPPID();
    public native String getPaytmHost();

    /**
     * The result branch for this request code only logs the returned extras.
     */
    private Integer requestCode = 2;

    /**
     * Reloads the user from the server, recomputes the total balance, saves it and closes the
     * screen. Nothing happens on a transport failure because onStatus is empty.
     */
    private void fetchUserDetails() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
            params.put("token_no", prefs.getUser().getTokenNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, true, ApiManager.USER_DETAIL, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int statusCode) {
                Logger.debug(className, "USER USER_DETAIL: " + response.toString());
                if (response.optBoolean("status")) {
                    JSONObject data = response.optJSONObject("data");
                    UserModel userModel = gson.fromJson(data.toString(), UserModel.class);
                    // Worked example: deposit 100, win 20 and cashback 5 give 125. With bonus 10
                    // and referral 3, the total is 138 when the bonus is enabled and 128 when it
                    // is not.
                    float balance = AppUtils.parseFloatSafe(userModel.getDepositBal()) + AppUtils.parseFloatSafe(userModel.getWinBal()) + AppUtils.parseFloatSafe(userModel.getCashbackBalance());

                    // the bonus balance counts toward the total only when enabled
                    if (AppConfig.bonusEnabled) {
                        balance += AppUtils.parseFloatSafe(userModel.getBonusBal());
                        userModel.setTotalBalance(balance + AppUtils.parseFloatSafe(userModel.getReferralBal()));
                    } else {
                        userModel.setTotalBalance(balance + AppUtils.parseFloatSafe(userModel.getReferralBal()));
                    }

                    // The user is saved before the topic subscriptions are synced, so the sync
                    // step sees the stored profile.
                    prefs.saveUser(userModel);
                    AppUtils.syncTopicSubscriptions(response, prefs);
                }
                // This runs whenever onItem is called, even when status is false. The caller
                // therefore always receives RESULT_OK with is_success set to true once this
                // request gets an answer.
                setResult(RESULT_OK, new Intent().putExtra("is_join", isJoin).putExtra("is_success", true));
                finish();
            }

            @Override
            public void onStatus(String status, int code) {

            }
        });
    }


    /**
     * Asks the server to confirm Cashfree order orderId for the current amount. On success it
     * shows a toast and calls fetchUserDetails, which closes the screen. On failure the server's
     * "msg" is shown and the screen stays open so the user can try again.
     */
    private void checkCashfreeAmount(String orderId) {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
            params.put("orderId",orderId);
            params.put("amount", amount);
            params.put("gateway", "cashfree");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("param", "checkCashFreeAmount: " + params);
        ApiResponseHandler.postJson(context, true, ApiManager.CHECK_CASHFREE_AMOUNT, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int statusCode) {
                Logger.debug(className, "checkCashFreeAmount: " + response.toString());
                if (response.optBoolean("status")) {
                    Toast.makeText(context, "Payment successfully added to your wallet.", Toast.LENGTH_LONG).show();
                    fetchUserDetails();
                } else {
                    AppUtils.showWarningSnackbar(context, response.optString("msg"));
                }
            }

            @Override
            public void onStatus(String status, int code) {

            }
        });
    }

    /**
     * Posts the current transId and passes the returned "code" to showPaymentStatus. That method
     * calls this one again while the code is pending, which forms a polling loop that stops once
     * shouldShowStatus is false or a final code arrives.
     */
    private void checkStatus(boolean showInfo) {
        JSONObject params = new JSONObject();
        try {
            params.put("trans_id", transId);
            params.put("user_id", prefs.getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("resp", "checkStatus:" + params);
        ApiResponseHandler.postJson(context, false, ApiManager.CHECK_STATUS, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int statusCode) {
                Logger.debug("resp", "checkStatus:" + response);
                showPaymentStatus(response.optString("code"),showInfo);
            }

            @Override
            public void onStatus(String status, int code) {

            }
        });
    }

    private void initBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }



    /**
     * Starts a PhonePe payment. A new "PF-" transId is created, the server is asked to sign the
     * request, and the signed payload goes to startPhonePe. targetApp is a UPI app package name
     * for UPI_INTENT, or an empty string for PAY_PAGE when the payment comes from the list.
     */
    private void generateCheckSum(String instrumentType, final String targetApp) {

        JSONObject params = new JSONObject();
        transId = generateTransId("pf");
        try {
            params.put("deviceOS", "ANDROID");
            params.put("targetApp", targetApp);
            params.put("paymentInstrumentType", instrumentType);
            params.put("trans_id", transId);
            // PhonePe expects the amount in the smallest currency unit. For example, 49.5 is sent
            // as 4950.0, as a float-derived number rather than text.
            params.put("amount", amount * 100);
            params.put("user_id", prefs.getUser().getUserId());
            params.put("mobile_number", prefs.getUser().getMobile());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("resp", "generateCheckSum:" + params);
        ApiResponseHandler.postJson(context, true, ApiManager.GENERATE_CHECKSUM, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int statusCode) {
                Logger.debug("resp", "generateCheckSum:" + response);
                if (response.optBoolean("status")) {
                    String base64 = response.optString("base64");
                    String checksum = response.optString("checksum");

                    // If status is false, nothing is launched and no message is shown.
                    startPhonePe(base64, checksum, targetApp);
                }
            }

            @Override
            public void onStatus(String status, int code) {

            }
        });
    }

    /**
     * Builds an id from the upper-cased prefix, the user id and a second-resolution timestamp in
     * US locale, for example "CF-" followed by the user id, a dash and yyyy_MM_dd-HH_mm_ss. Two
     * attempts by the same user within the same second produce the same id.
     */
    private String generateTransId(String prefix) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss", Locale.US);
        String timeStamp = sdf.format(new Date());
        return prefix.toUpperCase() + "-" + prefs.getUser().getUserId() + "-" + timeStamp;
    }

    /**
     * Creates a Cashfree order on the server, then takes one of three paths. With no paymentType
     * it is a UPI app tap and the order is paid by UPI intent. A paymentType marked for web view
     * opens PaymentWebActivity. Any other paymentType opens the drop-in checkout, with gateway
     * limiting the payment modes.
     */
    private void getCashfreeToken(String gateway, CFUPIApp cfupiApp, PaymentSettingModel.PaymentType paymentType) {
        transId = generateTransId("cf");
        JSONObject params = new JSONObject();
        try {
            params.put("customer_id", prefs.getUser().getUserId());
            params.put("customer_name", prefs.getUser().getName());
            params.put("customer_phone", prefs.getUser().getMobile());
            params.put("customer_email", prefs.getUser().getEmail());
            params.put("orderCurrency", "INR");
            params.put("orderAmount", amount);
            params.put("orderId", transId);

            // The payment method is sent only for list selections. UPI app taps leave it out.
            if (paymentType != null)
                params.put("payment_method", paymentType.getMethod());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // UPI app taps post to the enabled UPI setting's URL, while list selections post to the
        // URL of the chosen type.
        String api = paymentType == null ? paymentSetting.getUrl() : paymentType.getUrl();
        Logger.debug(className, "getCashfreeToken2: " + params.toString() + "   url: " + api);

        ApiResponseHandler.postJson(context, true, api, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int statusCode) {
                Logger.debug(className, "getCashfreeToken2: " + response.toString());
                if (response.optBoolean("status")) {
                    if (paymentType == null) {
                        startCashfreeUpiPayment(response.optJSONObject("data"), cfupiApp);
                    } else if (paymentType.getWebView().equalsIgnoreCase("yes")){

                        String url = response.optJSONObject("data").optString("web_view_url");

                        String deposiUrl;

                        // The display mode is added to the returned URL with "&", so that URL must
                        // already have a query string. "cashfree" maps to All, "wallet" maps to
                        // app, and any other method is passed through as it is, so "upi" becomes
                        // "&displayMode=upi".
                        if (paymentType.getMethod().equalsIgnoreCase("cashfree")) {

                            deposiUrl = url + "&displayMode=All";

                        } else{
                            if (paymentType.getMethod().equalsIgnoreCase("wallet")) {

                                deposiUrl = url + "&displayMode=app";

                            } else deposiUrl = url + "&displayMode=" +paymentType.getMethod() ;

                        }

                        startActivity(new Intent(context, PaymentWebActivity.class)
                                .putExtra("payment_url", deposiUrl)
                                .putExtra("order_id", transId)
                                .putExtra("success_url", paymentType.getSuccessUrl())
                                .putExtra("fail_url", paymentType.getFailUrl())
                                .putExtra("orderAmount", String.valueOf(amount))
                                .putExtra("isDisplayBlock", paymentType.getDisplayBlock())
                        );
                        // The screen closes right after handing off, so PaymentWebActivity handles
                        // the outcome of the web payment and this activity never receives it.
                        finish();
                    } else {
                        startCashfreeCheckout(response.optJSONObject("data"), gateway);
                    }
                }
            }

            @Override
            public void onStatus(String status, int code) {
            }
        });
    }

    /**
     * Starts an Easebuzz payment. A new "EB-" transId is created, the server is asked for an
     * access key, and the key launches the Easebuzz activity with request code 100, whose result
     * is read in onActivityResult.
     */
    private void startEasebuzzPayment() {
        transId = generateTransId("eb");
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
            params.put("email", prefs.getUser().getEmail());
            params.put("firstname", prefs.getUser().getName());
            params.put("phone", prefs.getUser().getMobile());
            // Formatted with the pattern "00.00". As a standard DecimalFormat, this gives at least
            // two integer digits and exactly two decimals, so 5 becomes "05.00" and 123.4 becomes
            // "123.40".
            params.put("amount", AppUtils.createDecimalFormat("00.00").format(amount));
            params.put("txnid", transId);
            params.put("api_name", "initiate_payment");

            params.put("address1", "");
            params.put("address2", "");
            params.put("city", "");
            params.put("country", "");
            params.put("state", "");
            // udf1 carries the user id, and the other optional address and udf fields are sent
            // empty.
            params.put("udf1", prefs.getUser().getUserId());
            params.put("udf2", "");
            params.put("udf3", "");
            params.put("udf4", "");
            params.put("udf5", "");
            params.put("udf6", "");
            params.put("udf7", "");
            params.put("zipcode", "");
            params.put("productinfo", context.getResources().getString(R.string.app_name));


            // The failure and success return pages are built on the API base URL, so they follow
            // whichever server ApiManager points to.
            params.put("furl", ApiManager.BASE_URL + "easebuzz_fail.php");
            params.put("surl", ApiManager.BASE_URL + "easebuzz_success.php");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.debug(className, "getEasebuzzToken: " + params.toString());

        ApiResponseHandler.postJsonPlain(context, true, ApiManager.EASEBUZZ_TOKEN, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int statusCode) {
                try {
                    Logger.debug(className, "getEasebuzzToken: " + response.toString());
                    // This reads "data" before status is checked. When "data" is absent, the call
                    // throws a NullPointerException, the catch below handles it, and nothing is
                    // launched.
                    Logger.debug(className, "getEasebuzzToken: " + response.optJSONObject("data").optString("access_key"));
                    if (response.optBoolean("status")) {

                        Intent launchIntent = new Intent(PaymentActivity.this, PWECouponsActivity.class);
                        // REORDER_TO_FRONT brings an existing instance of the Easebuzz activity to
                        // the front instead of stacking a second copy.
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        launchIntent.putExtra("access_key", response.optJSONObject("data").optString("access_key"));
                      launchIntent.putExtra("pay_mode", "production");

                        startActivityForResult(launchIntent, 100);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatus(String status, int code) {

            }
        });

    }

    /**
     * Runs on every onResume, including returns from gateway screens, so the adapters and the UPI
     * row are rebuilt each time. Any exception, such as a missing "payment_settings" array, is
     * printed and leaves the views as they were.
     */
    private void loadPaymentData() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.debug(className, "getEasebuzzToken: " + params.toString());
        ApiResponseHandler.postJson(context, true, ApiManager.PAYMENT_DATA, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject object, int statusCode) {
                try {
                    Logger.debug(className, "getPaymentData: " + object.toString());
                    if (object.optBoolean("status")) {
                        JSONArray array = object.optJSONArray("payment_settings");
                        ArrayList<PaymentSettingModel> paymentSettingList = new ArrayList<>();
                        boolean ispaymentEnableUPI = false;

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            PaymentSettingModel paymentSettingModel = gson.fromJson(jsonObject.toString(), PaymentSettingModel.class);

                            // UPI entries never appear in the list. An enabled one becomes
                            // paymentSetting, with later enabled entries replacing earlier ones,
                            // and disabled ones are dropped. Every non-UPI entry is added whatever
                            // its status.
                            if (paymentSettingModel.getType().equalsIgnoreCase("upi")) {
                                if (paymentSettingModel.getStatus().equalsIgnoreCase("yes")) {
                                    paymentSetting = paymentSettingModel;
                                    ispaymentEnableUPI = true;
                                }
                            } else paymentSettingList.add(paymentSettingModel);
                        }

                        PaymentSettingAdapter PSAdapter = new PaymentSettingAdapter(context, paymentSettingList, new PaymentSettingAdapter.PaymentTypeListener() {
                            @Override
                            public void onPaymentTypeSelected(PaymentSettingModel.PaymentType paymentType) {
                                // Adapter taps are forwarded to the public router, which chooses
                                // the gateway.
                                PaymentActivity.this.onPaymentTypeSelected(paymentType);
                            }
                        });

                        paymentRecycler.setAdapter(PSAdapter);

                        // The UPI row appears only when an enabled UPI setting exists. Its gateway
                        // field decides whether the PhonePe SDK or the Cashfree SDK lists the
                        // installed apps.
                        if (ispaymentEnableUPI) {
                            upiLayout.setVisibility(View.VISIBLE);
                            if (paymentSetting.getGateway().equalsIgnoreCase("phonepe")) {
                                showPhonePeApps();
                            } else loadInstalledUpiApps();
                        } else upiLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatus(String status, int code) {

            }
        });
    }

    /**
     * Must run before initBackButton and before loadPaymentData, because both of them use the
     * views found here.
     */
    private void initViews() {
        backButton = findViewById(R.id.back_btn);
        paymentRecycler = findViewById(R.id.recyclerPayment);
        upiLayout = findViewById(R.id.layUpi);
        layPPOther = findViewById(R.id.layPPOther);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        paymentRecycler.setLayoutManager(layoutManager);
    }

    /**
     * Lists UPI apps through the PhonePe SDK and keeps those whose names contain one of a fixed
     * set of substrings, excluding the simulator build. The match is case-sensitive. A
     * PhonePeInitException is rethrown unchecked, and when this runs from loadPaymentData, that
     * method's catch absorbs it and leaves the row without an adapter.
     */
    private void showPhonePeApps() {
        RecyclerView recyclerUpiApps = findViewById(R.id.recyclerUpiApps);
        TextView txtNoData = findViewById(R.id.txtNoData);
        try {
            // The SDK's result is copied into a new list before filtering.
            List<UPIApplicationInfo> applicationInfos = new ArrayList<>(PhonePe.getUpiApps());
            ArrayList<UPIApplicationInfo> tempList = new ArrayList<>();

            for (int i = 0; i < applicationInfos.size(); i++) {
                if ((applicationInfos.get(i).getApplicationName().contains("GPay") ||
                        applicationInfos.get(i).getApplicationName().contains("Paytm") ||
                        applicationInfos.get(i).getApplicationName().contains("PhonePe") ||
                        applicationInfos.get(i).getApplicationName().contains("BHIM") || applicationInfos.get(i).getApplicationName().contains("amazon")) &&
                        !applicationInfos.get(i).getApplicationName().contains("PhonePe Simulator")) {
                    tempList.add(applicationInfos.get(i));
                }
            }

            // Called from the main thread, runOnUiThread runs the action immediately.
            runOnUiThread(() -> {
                showPhonePeAppList(tempList, txtNoData, recyclerUpiApps);
            });

        } catch (PhonePeInitException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The dialog is only inflated here. It is shown later by showStatusDialog.
     */
    private void createStatusDialog() {
        statusDialog = new Dialog(context);
        statusDialog.setContentView(R.layout.payment_status_dialog);
    }

    private void loadInstalledUpiApps() {
        RecyclerView recyclerUpiApps = findViewById(R.id.recyclerUpiApps);
        TextView txtNoData = findViewById(R.id.txtNoData);

        ArrayList<CFUPIApp> tempList = new ArrayList<>();

        // The Cashfree SDK returns the installed apps through a callback, so filtering and display
        // happen only when that callback fires.
        CFUPIUtil.getInstalledUPIApps(this, cfupiApps -> {
            filterCashfreeUpiApps(tempList, txtNoData, recyclerUpiApps, cfupiApps);
        });
    }

    /**
     * UPI_INTENT with the app's package name makes PhonePe open that specific app.
     */
    private void onPhonePeAppSelected(UPIApplicationInfo applicationInfo) {
        generateCheckSum("UPI_INTENT", applicationInfo.getPackageName());
    }



    /**
     * Shows the filtered apps in a horizontal row, or shows the no-data text when the filter kept
     * none. Only one of the two views is visible at a time.
     */
    private void showPhonePeAppList(ArrayList<UPIApplicationInfo> tempList, TextView txtNoData, RecyclerView recyclerUpiApps) {
        if (tempList.size() > 0) {
            txtNoData.setVisibility(View.GONE);
            recyclerUpiApps.setVisibility(View.VISIBLE);
            UpiAppsAdapter upiAppsAdapter = new UpiAppsAdapter(tempList, context, this::onPhonePeAppSelected);
            recyclerUpiApps.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerUpiApps.setAdapter(upiAppsAdapter);
        } else {
            txtNoData.setVisibility(View.VISIBLE);
            recyclerUpiApps.setVisibility(View.GONE);
        }
    }

    /**
     * Passing a null paymentType sends getCashfreeToken down its UPI intent path, using the
     * enabled setting's URL.
     */
    private void onCashfreeAppSelected(CFUPIApp cfupiApp) {
        if (paymentSetting != null) {
            getCashfreeToken("upi", cfupiApp, null);
        }
    }

    private void showCashfreeAppList(ArrayList<CFUPIApp> tempList, TextView txtNoData, RecyclerView recyclerUpiApps) {
        if (tempList.size() > 0) {
            txtNoData.setVisibility(View.GONE);
            recyclerUpiApps.setVisibility(View.VISIBLE);
            CashfreeAppsAdapter upiAppsAdapter = new CashfreeAppsAdapter(tempList, context, this::onCashfreeAppSelected);
            recyclerUpiApps.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerUpiApps.setAdapter(upiAppsAdapter);
        } else {
            txtNoData.setVisibility(View.VISIBLE);
            recyclerUpiApps.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the same kind of name filter as the PhonePe list, minus one of the substrings, and
     * logs every app's name and id before filtering.
     */
    private void filterCashfreeUpiApps(ArrayList<CFUPIApp> tempList, TextView txtNoData, RecyclerView recyclerUpiApps, ArrayList<CFUPIApp> cfupiApps) {
        for (int i = 0; i < cfupiApps.size(); i++) {
            CFUPIApp cfupiApp = cfupiApps.get(i);
            Logger.debug("resp", "Name: " + cfupiApp.getDisplayName() + "   Id:" + cfupiApp.getAppId());

            if ((cfupiApp.getDisplayName().contains("GPay") ||
                    cfupiApp.getDisplayName().contains("Paytm") ||
                    cfupiApp.getDisplayName().contains("PhonePe") ||
                    cfupiApp.getDisplayName().contains("BHIM")) &&
                    !cfupiApp.getDisplayName().contains("PhonePe Simulator")) {
                tempList.add(cfupiApp);
            }
        }

        // The SDK callback may arrive off the main thread, so the views are updated through
        // runOnUiThread.
        runOnUiThread(() -> showCashfreeAppList(tempList, txtNoData, recyclerUpiApps));
    }

    /**
     * The result code is only logged. Every return from PhonePe turns status display back on and
     * starts a visible status check that keeps polling while the payment is pending.
     */
    private void onPhonePeResult(ActivityResult activityResult) {
        Logger.debug("resp", "getResultCode:" + activityResult.getResultCode());
        shouldShowStatus = true;
        checkStatus(true);
    }

    /**
     * Gates both dialog display and repeated polling. startPhonePe sets it to false while the
     * PhonePe app is open, onPhonePeResult sets it back to true, and closing the dialog sets it to
     * false for good.
     */
    private boolean shouldShowStatus = true;

    /**
     * Stopping status display first ends the polling loop. finish() is called without setResult,
     * so the caller receives the default cancelled result.
     */
    private void onStatusDialogClose(View v) {
        shouldShowStatus = false;
        statusDialog.dismiss();
        finish();
    }

    /**
     * Wraps the server's base64 payload and checksum in a request for the pay endpoint and
     * launches it for targetApp. The check that follows runs with status display off, so it
     * updates the dialog's views silently, and a pending answer does not start polling until the
     * user comes back.
     */
    private void startPhonePe(String base64, String checksum, String targetApp) {
        B2BPGRequest b2BPGRequest = new B2BPGRequestBuilder()
                .setData(base64)
                .setChecksum(checksum)
                .setUrl("/pg/v1/pay")
                .build();
        try {
            Intent implicitIntent = PhonePe.getImplicitIntent(PaymentActivity.this, b2BPGRequest, targetApp);
            phonePeLauncher.launch(implicitIntent);

            shouldShowStatus = false;
            checkStatus(false);

        } catch (PhonePeInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the Cashfree drop-in checkout for the server's session and order in production. The
     * payment modes come from gateway: card, netbanking and wallet each enable one mode, and
     * "cashfree" enables the modes listed in "allowdata". The outcome comes back through the
     * checkout callback.
     */
    private void startCashfreeCheckout(JSONObject data, String gateway) {

        try {
            CFSession cfSession = new CFSession.CFSessionBuilder()
                    .setEnvironment(CFSession.Environment.PRODUCTION)
                    .setPaymentSessionID(data.optString("payment_session_id"))
                    .setOrderId(data.optString("order_id"))
                    .build();

            JSONArray allowData = data.optJSONArray("allowdata");
            ArrayList<Object> tempList = new ArrayList<>();

            for (int i = 0; i < allowData.length(); i++) {
                tempList.add(allowData.opt(i));
            }

            CFPaymentComponent.CFPaymentComponentBuilder cfPaymentModes = new CFPaymentComponent.CFPaymentComponentBuilder();

            if (gateway.equalsIgnoreCase("card")) {
                cfPaymentModes.add(CFPaymentComponent.CFPaymentModes.CARD);
            } else if (gateway.equalsIgnoreCase("netbanking")) {
                cfPaymentModes.add(CFPaymentComponent.CFPaymentModes.NB);
            } else if (gateway.equalsIgnoreCase("wallet")) {
                cfPaymentModes.add(CFPaymentComponent.CFPaymentModes.WALLET);
            } else if (gateway.equalsIgnoreCase("cashfree")) {
                // contains() compares with equals, so only exact lower-case strings in "allowdata"
                // enable a mode, unlike the case-insensitive gateway checks above.
                if (tempList.contains("card")) {
                    cfPaymentModes.add(CFPaymentComponent.CFPaymentModes.CARD);
                }
                if (tempList.contains("paylater")) {
                    cfPaymentModes.add(CFPaymentComponent.CFPaymentModes.PAY_LATER);
                }
                if (tempList.contains("wallet")) {
                    cfPaymentModes.add(CFPaymentComponent.CFPaymentModes.WALLET);
                }
                if (tempList.contains("emi")) {
                    cfPaymentModes.add(CFPaymentComponent.CFPaymentModes.EMI);
                }
                if (tempList.contains("netbanking")) {
                    cfPaymentModes.add(CFPaymentComponent.CFPaymentModes.NB);
                }
                if (tempList.contains("upi")) {
                    cfPaymentModes.add(CFPaymentComponent.CFPaymentModes.UPI);
                }

            }


            CFTheme cfTheme = new CFTheme.CFThemeBuilder()
                    .setNavigationBarBackgroundColor("#01579B")
                    .setNavigationBarTextColor("#ffffff")
                    .setButtonBackgroundColor("#01579B")
                    .setButtonTextColor("#ffffff")
                    .setPrimaryTextColor("#000000")
                    .setSecondaryTextColor("#000000")
                    .build();

            CFDropCheckoutPayment cfDropCheckoutPayment = null;
            cfDropCheckoutPayment = new CFDropCheckoutPayment.CFDropCheckoutPaymentBuilder()
                    .setSession(cfSession)
                    .setCFUIPaymentModes(cfPaymentModes.build())
                    .setCFNativeCheckoutUITheme(cfTheme)
                    .build();

            // Success arrives in onPaymentVerify and errors arrive in onPaymentFailure, both
            // through the callback set in invokeBackPressed.
            CFPaymentGatewayService.getInstance().doPayment(this, cfDropCheckoutPayment);

        } catch (CFException e) {
            e.printStackTrace();
            // Shown only when building the session, modes or checkout throws a CFException.
            AppUtils.showErrorSnackbar(context, "Something went wrong.");
        }

    }

    /**
     * Pays the order by UPI intent in the app the user tapped, identified by its Cashfree app id.
     * A CFException is only printed and no message is shown.
     */
    private void startCashfreeUpiPayment(JSONObject data, CFUPIApp cfupiApp) {
        try {
            CFSession cfSession = new CFSession.CFSessionBuilder()
                    .setEnvironment(CFSession.Environment.PRODUCTION)
                    .setPaymentSessionID(data.optString("payment_session_id"))
                    .setOrderId(data.optString("order_id"))
                    .build();

            CFUPI intentUPI = new CFUPI.CFUPIBuilder()
                    .setMode(CFUPI.Mode.INTENT)
                    .setUPIID(cfupiApp.getAppId())
                    .build();

            CFUPIPayment intentUPIPayment = new CFUPIPayment.CFUPIPaymentBuilder()
                    .setSession(cfSession)
                    .setCfUPI(intentUPI)
                    .build();

            CFCorePaymentGatewayService.getInstance().doPayment(this, intentUPIPayment);

        } catch (CFException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the Paytm result fields to the server. On success it adds the returned deposit and
     * bonus to the stored balances, recomputes the total, saves it and closes the screen.
     */
    private void verifyPaytmTransaction() {
        JSONObject params = new JSONObject();
        try {
            params.put("paytmChecksum", paytmChecksum);
            params.put("amount", String.valueOf(amount));
            params.put("user_id", prefs.getUser().getUserId());
            params.put("bankName", bankName);
            params.put("orderId", orderId);
            params.put("paymentMode", paymentMode);
            params.put("bankId", bankTxnId);
            params.put("currency", currency);
            params.put("txnId", txnId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiResponseHandler.postJson(context, true, ApiManager.PAYTM_VERIFY, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int statusCode) {
                try {
                    if (response.optBoolean("status")) {
                        Toast.makeText(context, "Transaction Success", Toast.LENGTH_LONG).show();
                        JSONObject jsonObject = response.getJSONObject("data");
                        float bonusBal = AppUtils.parseFloatSafe(jsonObject.optString("bonus"));
                        float depositBal = AppUtils.parseFloatSafe(jsonObject.optString("deposit"));

                        float localDepositBal = AppUtils.parseFloatSafe(prefs.getUser().getDepositBal());
                        float localBonusBal = AppUtils.parseFloatSafe(prefs.getUser().getBonusBal());

                        UserModel user = prefs.getUser();
                        // The server values are added to the stored values rather than replacing
                        // them. For example, a stored deposit of 100 plus a returned deposit of 50
                        // is saved as "150.0".
                        user.setDepositBal(String.valueOf(depositBal + localDepositBal));
                        user.setBonusBal(String.valueOf(localBonusBal + bonusBal));

                        float balance = AppUtils.parseFloatSafe(user.getDepositBal()) + AppUtils.parseFloatSafe(user.getWinBal()) + AppUtils.parseFloatSafe(user.getCashbackBalance());

                        if(AppConfig.bonusEnabled){
                            balance += AppUtils.parseFloatSafe(user.getBonusBal());
                            user.setTotalBalance(balance + AppUtils.parseFloatSafe(user.getReferralBal()));
                        } else{
                            user.setTotalBalance(balance + AppUtils.parseFloatSafe(user.getReferralBal()));
                        }

                        prefs.saveUser(user);
                        // The screen closes without setResult, so the caller receives the default
                        // cancelled result even after a successful deposit.
                        finish();
                    } else {
                        Toast.makeText(context, "Something Wrong Please try again", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatus(String status, int code) {
                Toast.makeText(context, "Somthing went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Routes a list selection. The Easebuzz method is checked first, then the PhonePe gateway as a
     * pay page with no target app, and anything else goes to Cashfree with the method name as the
     * mode filter.
     */
    public void onPaymentTypeSelected(PaymentSettingModel.PaymentType paymentType) {
        if (paymentType.getMethod().equalsIgnoreCase("easebuzz")) {
            startEasebuzzPayment();
        } else if (paymentType.getGateway().equalsIgnoreCase("phonepe")) {
            generateCheckSum("PAY_PAGE", "");
        } else getCashfreeToken(paymentType.getMethod(), null, paymentType);
    }

    /**
     * Shows the dialog only while status display is allowed. The window is resized after show() so
     * that its width fills the screen, and that resize runs even when the dialog stays hidden.
     */
    private void showStatusDialog() {
         if(shouldShowStatus) {
             statusDialog.show();
         }
        statusDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The request-code branches are separate if statements, not else-ifs. The last block therefore
     * checks every result that carries extras, including results for codes 100 and 1007.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    Logger.debug(className, "onActivityResult: " + key + " : " + (bundle.get(key) != null ? bundle.get(key) : "NULL"));
                }
            }
            Logger.debug(className, "onActivityResult: " + data.getStringExtra("nativeSdkForMerchantMessage") +
                    data.getStringExtra("response"));
        }


        // Maps the Easebuzz "result" extra to feedback. A missing result becomes an empty string
        // and lands in the generic warning, and only success closes the screen.
        if (requestCode == 100 && data != null) {
            String result = data.getStringExtra("result");
            if (result == null) result = "";
            String payment_response = data.getStringExtra("payment_response");

            if (result.equalsIgnoreCase("payment_successfull")) {
                showToast("Payment successfully added to your wallet.");
                finish();
            } else if (result.equalsIgnoreCase("payment_failed")) {
                AppUtils.showErrorSnackbar(context, "Payment failed, Please try again.");
            } else if (result.equalsIgnoreCase("user_cancelled")) {
                AppUtils.showWarningSnackbar(context, "User cancel payment request");
            } else AppUtils.showWarningSnackbar(context, "Something went wrong.");

            Logger.debug(className, "onSuccessResult: " + result + "    " + payment_response);
        }

        // Paytm result: the "response" extra is parsed as JSON. Only TXN_SUCCESS copies the fields
        // and calls server verification, and a missing key throws a JSONException, which is caught
        // here, so verification is skipped.
        if (requestCode == 1007 && data != null) {

            try {
                Bundle bundle = data.getExtras();
                Logger.debug(className, "onActivityResult: " + bundle);
                for (String key : bundle.keySet()) {
                    Logger.debug(className, "onActivityResult: " + key + " : " + (bundle.get(key) != null ? bundle.get(key) : "NULL"));
                }
                String response = data.getStringExtra("response");
                JSONObject jsonObject = new JSONObject(response);
                txnStatus = jsonObject.getString("STATUS");
                if (txnStatus.equals("TXN_SUCCESS")) {
                    bankName = jsonObject.getString("BANKNAME");

                    orderId = jsonObject.getString("ORDERID");
                    txnAmount = jsonObject.getString("TXNAMOUNT");
                    paymentMode = jsonObject.getString("PAYMENTMODE");
                    bankTxnId = jsonObject.getString("BANKTXNID");
                    currency = jsonObject.getString("CURRENCY");
                    gatewayName = jsonObject.getString("GATEWAYNAME");
                    txnId = jsonObject.getString("TXNID");

                    verifyPaytmTransaction();
                } else {
                    AppUtils.showWarningSnackbar(this, "Something went wrong Try after Some Time");
                }

                Logger.debug(className, "onActivityResult: " + data.getStringExtra("nativeSdkForMerchantMessage") +
                        data.getStringExtra("response"));


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            String responseType = bundle.getString("type", "");
            Logger.debug("resp", bundle.getString("type", "") + " " + bundle.getString("txStatus", ""));
            // For a Cashfree response, CANCELLED shows a warning. FAILED shows the same warning
            // only when checkoutMode equals "web".
            if (responseType.equalsIgnoreCase("CashFreeResponse")) {
                if (bundle.getString("txStatus", "").equalsIgnoreCase("CANCELLED") || (bundle.getString("txStatus", "").equalsIgnoreCase("FAILED") && checkoutMode.equals("web"))) {
                    AppUtils.showWarningSnackbar(this, "Transaction Cancelled");

                } else if (bundle.getString("txStatus", "").equalsIgnoreCase("SUCCESS")) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("paymentMode", bundle.getString("paymentMode", ""));
                        object.put("orderId", bundle.getString("orderId", ""));
                        object.put("txTime", bundle.getString("txTime", ""));
                        object.put("referenceId", bundle.getString("referenceId", ""));
                        object.put("signature", bundle.getString("signature", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            }
        }
    }


    /**
     * setContentView must come before setup, which looks up views in this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Because onCreate runs on the main thread, runOnUiThread performs setup immediately,
        // before onResume triggers loadPaymentData.
        runOnUiThread(this::invokeBackPressed);
    }

    /**
     * Performs setup in a fixed order: views first, then the intent extras, the back button, the
     * status dialog and the Cashfree checkout callback. The status dialog must exist before any
     * status check draws into it.
     */
    private void invokeBackPressed() {
        initViews();

        // The amount arrives as a string extra and is parsed with the app's float helper.
        amount = AppUtils.parseFloatSafe(getIntent().getStringExtra("amount"));
        isJoin = getIntent().getBooleanExtra("is_join", false);
        Logger.debug(className, "onClick: " + amount);

        initBackButton();
        createStatusDialog();
        try {
            // If registration fails, the exception is only printed, and drop-in checkout results
            // will not reach this activity.
            CFPaymentGatewayService.getInstance().setCheckoutCallback(this);
        } catch (CFException e) {
            e.printStackTrace();
        }
    }



    private String checkoutMode = "", statusMessage = "";

    /**
     * Draws a status code into the shared dialog, showing it only when shouldShow is true and it
     * is not already open. Unknown codes are drawn as failures.
     */
    private void showPaymentStatus(String paymentStatus, boolean shouldShow) {

            if (statusDialog != null && !statusDialog.isShowing() && shouldShow) {

                showStatusDialog();

            }
            // These lookups rely on the dialog created during setup, because only the show step
            // above checks it for null.
            ImageView imgStatus = statusDialog.findViewById(R.id.imgStatus);
            TextView txtTitle = statusDialog.findViewById(R.id.txtTitle);
            TextView txtTransId = statusDialog.findViewById(R.id.txtTransId);
            Button btnClose = statusDialog.findViewById(R.id.btnClose);

            if (paymentStatus.equalsIgnoreCase("PAYMENT_SUCCESS")) {
                imgStatus.setImageResource(R.drawable.transaction_success_icon);
                txtTitle.setText("Transaction Success");
                txtTransId.setVisibility(View.GONE);
            } else if (paymentStatus.equalsIgnoreCase("PAYMENT_ERROR")) {
                imgStatus.setImageResource(R.drawable.transaction_fail_icon);
                txtTitle.setText("Transaction Failed");
                txtTransId.setVisibility(View.GONE);
            } else if (paymentStatus.equalsIgnoreCase("PAYMENT_PENDING") || paymentStatus.equalsIgnoreCase("RES_BLANK")) {
                imgStatus.setImageResource(R.drawable.transaction_pending_icon);
                txtTitle.setText("Transaction Pending");
                txtTransId.setVisibility(View.VISIBLE);
            } else {
                imgStatus.setImageResource(R.drawable.transaction_fail_icon);
                txtTitle.setText("Transaction Failed");
                txtTransId.setVisibility(View.GONE);
            }

            // The note is set on every call but is visible only for pending codes.
            txtTransId.setText("If your transaction is success, we will automatic update in your wallet.");
            btnClose.setOnClickListener(v -> onStatusDialogClose(v));

            // A pending answer immediately issues another status request, with no delay. The loop
            // continues until a success or error code arrives or the user closes the dialog.
            if ((paymentStatus.equalsIgnoreCase("PAYMENT_PENDING") || paymentStatus.equalsIgnoreCase("RES_BLANK")) && shouldShowStatus) {
                checkStatus(shouldShow);
            }

    }

    /**
     * The SDK's error message is shown, and the screen stays open so the user can pick another
     * method.
     */
    @Override
    public void onPaymentFailure(CFErrorResponse cfErrorResponse, String s) {
        AppUtils.showWarningSnackbar(context, cfErrorResponse.getMessage());
        Logger.debug(className, "onPaymentFailure: " +  cfErrorResponse.getMessage() + "    "+s );
    }

    /**
     * The order id reported by the SDK is confirmed with the server. Only that confirmation
     * credits the wallet and closes the screen.
     */
    @Override
    public void onPaymentVerify(String s) {
        checkCashfreeAmount(s);
        Logger.debug(className, "onPaymentVerify: " +  s );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rebuilds the payment list and UPI row whenever the user returns from
        // another screen. The screen view is logged on each resume as well.
        loadPaymentData();
        MyApp.logScreenView(PaymentActivity.class, "Deposit Payment", context);
    }
}
