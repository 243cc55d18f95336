/*
 * Runs a wallet deposit screen. The user types or taps an amount, may apply an offer code, then
 * pays through a gateway chosen from server-sent payment settings: a PhonePe intent, Cashfree drop
 * checkout or UPI, Easebuzz, or a web page. onCreate wires the views and loads the settings and
 * offers; the settings response also fills a "recent method" shortcut from the user's saved
 * page_display string ("type#gateway#method"). The shared fields amount, couponId and
 * transactionId are set before each gateway request and read again by the status and verification
 * callbacks. Results arrive through ActivityResultLaunchers, legacy request codes in
 * onActivityResult and the Cashfree checkout callbacks, which refresh balances or close the
 * screen.
 */
package com.lannoza.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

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
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.phonepe.intent.sdk.api.B2BPGRequest;
import com.phonepe.intent.sdk.api.B2BPGRequestBuilder;
import com.phonepe.intent.sdk.api.PhonePe;
import com.phonepe.intent.sdk.api.PhonePeInitException;
import com.phonepe.intent.sdk.api.UPIApplicationInfo;
import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.NewOfferModel;
import com.lannoza.model.PaymentSettingModel;
import com.lannoza.model.UpdateModel;
import com.lannoza.model.UserModel;
import com.lannoza.session.BaseActivity;
import com.lannoza.session.MyApp;

import app.adapters.CashfreeAppsAdapter;
import app.adapters.OfferAdapter;
import app.adapters.PaymentSettingAdapter;
import app.adapters.UpiAppsAdapter;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Logger;
import app.util.SpacingItemDecoration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CFCheckoutResponseCallback because onCreate registers this activity with the Cashfree
 * gateway service, so drop-checkout and UPI payments report back through onPaymentVerify and
 * onPaymentFailure below.
 */
public class AddDepositActivity extends BaseActivity implements CFCheckoutResponseCallback {
    //view
    private TextView toolbarTitle;
    private ImageView toolbarBack;
    /**
     * firstTopup to fifthTopup are quick-amount buttons; setListeners binds them to 100, 500,
     * 1000, 10000 and 100000. depositBalText shows deposit plus coin balance together.
     */
    private TextView totalBalanceText, firstTopup, secondTopup, thirdTopup, fourthTopup, fifthTopup,
            depositBalText, winningText, borrowedText, rewardsText, coinText, responsibleText,
            recentUpiName, amountLabel, loginText, adText, applyText, codeMessage;
    /**
     * codeEdit holds the offer code. Its enabled state follows the amount and the apply/remove
     * state, and the text watcher on amountEdit clears it on every amount change.
     */
    private EditText amountEdit, codeEdit;
    /**
     * recentLayout is the remembered-method shortcut; tapping it runs onAddCashClicked. Some
     * fallbacks in startPayu also trigger it through performClick to open the options sheet.
     */
    private LinearLayout addCashButton, balLayout, recentLayout, bestOfferLayout;
    private ImageView balToggleImage, recentUpiImage;
    private RecyclerView offerRecycler;

    private OfferAdapter offerAdapter;
    FusedLocationProviderClient locationClient;

    private UpdateModel updateInfo;

    //variable
    AlertDialog.Builder stateDialogBuilder;
    /**
     * Working deposit amount in rupees. It is parsed again from amountEdit before each order, then
     * sent as is to Cashfree, offer and status endpoints and multiplied by 100 for PhonePe, so it
     * must be current before any request is built.
     */
    float amount = 0;
    /**
     * depositAmt comes from the launching intent, rounded up to a whole number in onCreate;
     * gatewayName is only filled from a Paytm response.
     */
    private String depositAmt = "", gatewayName;
    private String codeText = "", emptyCode = "";
    /**
     * Cached balances, recomputed from prefs by updateBalanceViews each time it runs.
     */
    float totalBalanceVal = 0, depositVal = 0, winningVal = 0, borrowedVal = 0, rewardsVal = 0, coinVal = 0;
    /**
     * Set once the restriction dialog has been shown, so repeated location fixes don't stack more
     * dialogs.
     */
    private boolean stateDialogShown = false;
    private float pendingAmount = 0f;
    private boolean amountPreset = false;
    /**
     * Id of the current gateway order, rebuilt by createTransactionId for each attempt.
     * checkPaymentStatus sends it, so it must still hold the id of the payment being checked.
     */
    public String transactionId = "";

    //paytm
    private String txStatus, paytmChecksum = "", txAmount, paymentMode, bankTxnId, txnId, bankName, currency, orderId;

    /**
     * Request code compared in onActivityResult; results carrying it are only logged.
     */
    private Integer resultCode = 2;

    /**
     * Raw payment_settings array from the last successful load. It stays null until then, and
     * showPaymentOptions fetches it first when null.
     */
    private JSONArray paymentSettings;
    /**
     * Built once in onCreate by createStatusDialog; showPaymentResult reads its child views
     * directly.
     */
    private Dialog statusDialog;

    /**
     * Controls whether the status dialog may appear and whether pending results are polled again.
     * It is cleared while the PhonePe app is launched and when the dialog is closed, and set again
     * when the PhonePe result returns.
     */
    private boolean statusShouldShow = true;
    /**
     * The remembered UPI app for one-tap pay, resolved by loadPaymentSettings from page_display:
     * phonePeApp for the PhonePe gateway, cashfreeApp for the other gateway.
     */
    private UPIApplicationInfo phonePeApp;
    private CFUPIApp cashfreeApp;
    /**
     * Remembered non-UPI payment method found by loadPaymentSettings; startPayu(false) replays it.
     */
    private PaymentSettingModel.PaymentType selectedPaymentType;
    /**
     * upiSetting is the enabled UPI entry found when the options sheet is built;
     * selectedUpiSetting is the enabled UPI entry whose gateway matches page_display.
     * startCashfreeOrder uses upiSetting's URL first.
     */
    private PaymentSettingModel upiSetting, selectedUpiSetting;

    /**
     * Offer cards shared with OfferAdapter by reference. It is changed in place and the adapter is
     * notified, so it must be created before the adapter.
     */
    private ArrayList<NewOfferModel> offerList;
    /**
     * Server id of the applied offer, empty when none. Every order request sends it; it is cleared
     * whenever the amount text changes, an offer is removed, or a payment succeeds.
     */
    private String couponId = "";


    /**
     * Runs when an offer card is tapped. A positive amount is required first because
     * applyOfferCode sends the current amount with the code. The code is then copied into codeEdit
     * and applied.
     */
    private void applyOffer(NewOfferModel model){
        amount = AppUtils.parseFloatSafe(amountEdit.getText().toString().trim());
        if (amount <= 0){
            AppUtils.showWarningSnackbar(context,"Enter Amount");
            return;
        }

        codeEdit.setText(model.getCode());
        applyOfferCode(model.getCode());

    }

    /**
     * Clears statusShouldShow before dismissing so that a pending poll still in flight stops
     * asking again in showPaymentResult, then closes the screen.
     */
    private void closeStatusDialog(View view) {
        statusShouldShow = false;
        statusDialog.dismiss();
        finish();
    }

    /**
     * Wraps the server's base64 payload and checksum in a PhonePe request for the "/pg/v1/pay"
     * path, then launches an implicit intent aimed at targetApp. For pay-page mode targetApp is an
     * empty package.
     */
    private void startPhonePePayment(String base64Body, String checksum, String targetApp) {
        B2BPGRequest b2BPGRequest = new B2BPGRequestBuilder()
                .setData(base64Body)
                .setChecksum(checksum)
                .setUrl("/pg/v1/pay")
                .build();
        try {
            Intent phonePeIntent = PhonePe.getImplicitIntent(context, b2BPGRequest, targetApp);
            phonePeLauncher.launch(phonePeIntent);
            // With statusShouldShow false, this first status query only fills the dialog's views:
            // it neither shows the dialog nor polls again. onPhonePeResult turns showing back on
            // after the user returns.
            statusShouldShow = false;
            checkPaymentStatus(false);
        } catch (PhonePeInitException e) {
            e.printStackTrace();
        }
    }


    /**
     * Launchers are registered as field initialisers because AndroidX requires
     * registerForActivityResult before the activity reaches STARTED. This one returns from app
     * settings to onLocationPermissionResult.
     */
    ActivityResultLauncher<Intent> appSettingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onLocationPermissionResult
    );

    /**
     * Returns from the location-source settings screen to onGpsResult, which checks GPS again.
     */
    ActivityResultLauncher<Intent> gpsSettingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onGpsResult
    );

    /**
     * Starts a production Cashfree drop checkout from the order response (payment_session_id,
     * order_id) with modes picked by key. "card", "netbanking" and "wallet" each add one mode;
     * "cashfree" adds every mode named in allowdata. For example, allowdata ["upi","card"] gives
     * CARD and UPI. Any other key adds none.
     */
    private void startCashfreeCheckout(JSONObject data, String key) {
        try {
            Logger.debug("resp", "sendCashFree2 ");
            CFSession session = new CFSession.CFSessionBuilder()
                    .setEnvironment(CFSession.Environment.PRODUCTION)
                    .setPaymentSessionID(data.optString("payment_session_id"))
                    .setOrderId(data.optString("order_id"))
                    .build();

            // Copies allowdata into a list so that contains() can test mode names as strings.
            JSONArray arrayData = data.optJSONArray("allowdata");
            ArrayList<Object> ar = new ArrayList<>();
            for (int i = 0; i < arrayData.length(); i++) {
                ar.add(arrayData.opt(i));
            }

            CFPaymentComponent.CFPaymentComponentBuilder cfPaymentComponentBuilder = new CFPaymentComponent.CFPaymentComponentBuilder();
            if (key.equalsIgnoreCase("card")) {
                cfPaymentComponentBuilder.add(CFPaymentComponent.CFPaymentModes.CARD);
            } else if (key.equalsIgnoreCase("netbanking")) {
                cfPaymentComponentBuilder.add(CFPaymentComponent.CFPaymentModes.NB);
            } else if (key.equalsIgnoreCase("wallet")) {
                cfPaymentComponentBuilder.add(CFPaymentComponent.CFPaymentModes.WALLET);
            } else if (key.equalsIgnoreCase("cashfree")) {
                if (ar.contains("card")) {
                    cfPaymentComponentBuilder.add(CFPaymentComponent.CFPaymentModes.CARD);
                }
                if (ar.contains("paylater")) {
                    cfPaymentComponentBuilder.add(CFPaymentComponent.CFPaymentModes.PAY_LATER);
                }
                if (ar.contains("wallet")) {
                    cfPaymentComponentBuilder.add(CFPaymentComponent.CFPaymentModes.WALLET);
                }
                if (ar.contains("emi")) {
                    cfPaymentComponentBuilder.add(CFPaymentComponent.CFPaymentModes.EMI);
                }
                if (ar.contains("netbanking")) {
                    cfPaymentComponentBuilder.add(CFPaymentComponent.CFPaymentModes.NB);
                }
                if (ar.contains("upi")) {
                    cfPaymentComponentBuilder.add(CFPaymentComponent.CFPaymentModes.UPI);
                }
            }

            // Fixed colours for the checkout's navigation bar, buttons and text.
            CFTheme cfTheme = new CFTheme.CFThemeBuilder()
                    .setNavigationBarBackgroundColor("#01579B")
                    .setNavigationBarTextColor("#ffffff")
                    .setButtonBackgroundColor("#01579B")
                    .setButtonTextColor("#ffffff")
                    .setPrimaryTextColor("#000000")
                    .setSecondaryTextColor("#000000")
                    .build();

            CFDropCheckoutPayment cfDropCheckoutPayment = new CFDropCheckoutPayment.CFDropCheckoutPaymentBuilder()
                    .setSession(session)
                    .setCFUIPaymentModes(cfPaymentComponentBuilder.build())
                    .setCFNativeCheckoutUITheme(cfTheme)
                    .build();

            // The outcome is delivered to onPaymentVerify or onPaymentFailure through the callback
            // registered in onCreate.
            CFPaymentGatewayService.getInstance().doPayment(context, cfDropCheckoutPayment);
        } catch (CFException exception) {
            // A Cashfree exception is rethrown unchecked and is not handled here.
            throw new RuntimeException(exception);
        }
    }

    /**
     * Reloads the user's balances from the server, saves them to prefs, and redraws the balance
     * views. updateBalanceViews runs on both success and error, so the screen always shows
     * whatever prefs hold.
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
            public void onItem(JSONObject object1, int code) {
                Logger.debug(className, "USER USER_DETAIL: " + object1.toString());
                if (object1.optBoolean("status")) {
                    JSONObject object = object1.optJSONObject("data");
                    UserModel userModel = gson.fromJson(object.toString(), UserModel.class);
                    float balance;
                    // The total includes rewards only when bonus is enabled. For example, deposit
                    // 100, win 50, borrowed 0 and rewards 20 give 170 with bonus and 150 without,
                    // before coins are added.
                    if (AppConfig.bonusEnabled)
                        balance = AppUtils.parseFloatSafe(userModel.getDepositBal()) + AppUtils.parseFloatSafe(userModel.getWinBal()) + AppUtils.parseFloatSafe(userModel.getBorrowedBalance()) + AppUtils.parseFloatSafe(userModel.getRewardsBalance());
                    else
                        balance = AppUtils.parseFloatSafe(userModel.getDepositBal()) + AppUtils.parseFloatSafe(userModel.getWinBal()) + AppUtils.parseFloatSafe(userModel.getBorrowedBalance());

                    // Coin balance is added after the bonus choice, so it counts in both cases; in
                    // the example above, 5 coins give 175 or 155.
                    userModel.setTotalBalance(balance + AppUtils.parseFloatSafe(userModel.getCoinBalance()));
                    prefs.saveUser(userModel);
                }
                updateBalanceViews();
            }

            @Override
            public void onStatus(String error, int code) {
                updateBalanceViews();
            }
        });
    }

    /**
     * Pays the created Cashfree order in UPI intent mode, passing the chosen app's id so the core
     * SDK opens that app directly. The result again comes back through the checkout callbacks.
     */
    private void payWithCashfreeUpi(JSONObject response, CFUPIApp selectedApp) {
        try {
            Logger.debug("resp", "sendCasendCashFree2UpishFree2 ");
            CFSession cfSession = new CFSession.CFSessionBuilder()
                    .setEnvironment(CFSession.Environment.PRODUCTION)
                    .setPaymentSessionID(response.optString("payment_session_id"))
                    .setOrderId(response.optString("order_id"))
                    .build();

            // Create CFUPI object
            CFUPI cfUPI = new CFUPI.CFUPIBuilder()
                    .setMode(CFUPI.Mode.INTENT)
                    .setUPIID(selectedApp.getAppId())
                    .build();

            // Create CFUPIPayment object
            CFUPIPayment cfUPIPayment = new CFUPIPayment.CFUPIPaymentBuilder()
                    .setSession(cfSession)
                    .setCfUPI(cfUPI)
                    .build();

            // Start the payment using CFCorePaymentGatewayService
            CFCorePaymentGatewayService.getInstance().doPayment(context, cfUPIPayment);

        } catch (CFException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onPaymentVerify with the Cashfree order id. The server checks the order and
     * credits it. The current amount and couponId are sent, so both must still hold the values
     * used when the order was created.
     */
    private void checkCashfreeAmount(String orderId) {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
            params.put("orderId", orderId);
            params.put("amount", amount);
            params.put("gateway", "cashfree");
            params.put("coupon_id", couponId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("param", "checkCashFreeAmount: " + params);
        ApiResponseHandler.postJson(context, true, ApiManager.CHECK_CASHFREE_AMOUNT, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject object, int code) {
                Logger.debug(className, "checkCashFreeAmount: " + object.toString());
                // On success, clears offer selection and code state the same way as a successful
                // status result, then reloads balances from the server.
                if (object.optBoolean("status")) {
                    Toast.makeText(context, "Payment successfully added to your wallet.", Toast.LENGTH_LONG).show();
                    if (offerList.size() > 0) {
                        for (int i = 0; i < offerList.size(); i++) {
                            offerList.get(i).setSelected(false);
                        }
                        offerAdapter.notifyDataSetChanged();
                    }
                    codeEdit.setEnabled(true);
                    codeMessage.setText("");
                    codeEdit.setText("");
                    couponId = "";
                    applyText.setText("Apply");
                    fetchUserDetails();

                } else {
                    AppUtils.showWarningSnackbar(context, object.optString("msg"));
                }
            }


            @Override
            public void onStatus(String error, int code) {

            }
        });
    }

    /**
     * Posts the Paytm fields parsed in onActivityResult, with the current amount and coupon, to
     * the server for recording.
     */
    private void submitPaytmTransaction() {
        JSONObject param = new JSONObject();
        try {
            param.put("paytmChecksum", paytmChecksum);
            param.put("amount", String.valueOf(amount));
            param.put("user_id", prefs.getUser().getUserId());
            param.put("bankName", bankName);
            param.put("orderId", orderId);
            param.put("paymentMode", paymentMode);
            param.put("bankId", bankTxnId);
            param.put("currency", currency);
            param.put("txnId", txnId);
            param.put("coupon_id", couponId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiResponseHandler.postJson(context, true, ApiManager.PAYTM_TRANSACTION, param, new ResponseListener() {
            @Override
            public void onItem(JSONObject object, int code) {
                try {
                    if (object.optBoolean("status")) {
                        Toast.makeText(context, "Transaction Success", Toast.LENGTH_LONG).show();
                        // On success, adds the returned deposit to the cached deposit balance and
                        // recomputes the total locally instead of reloading. For example, cached
                        // "100" and returned "250" store 350.0. The screen then closes.
                        JSONObject respObject = object.getJSONObject("data");
                        String bonus_bal = respObject.optString("bonus");
                        String deposit_bal = respObject.optString("deposit");
                        float amountDeposit = AppUtils.parseFloatSafe(deposit_bal);
                        float userDepositBal = AppUtils.parseFloatSafe(prefs.getUser().getDepositBal());
                        float newBalance = amountDeposit + userDepositBal;

                        UserModel userModel = prefs.getUser();

                        userModel.setDepositBal(String.valueOf(newBalance));
                        float balance;
                        if (AppConfig.bonusEnabled)
                            balance = AppUtils.parseFloatSafe(userModel.getDepositBal()) + AppUtils.parseFloatSafe(userModel.getWinBal()) + AppUtils.parseFloatSafe(userModel.getBorrowedBalance()) + AppUtils.parseFloatSafe(userModel.getRewardsBalance());
                        else
                            balance = AppUtils.parseFloatSafe(userModel.getDepositBal()) + AppUtils.parseFloatSafe(userModel.getWinBal()) + AppUtils.parseFloatSafe(userModel.getBorrowedBalance());

                        userModel.setTotalBalance(balance + AppUtils.parseFloatSafe(userModel.getCoinBalance()));

                        prefs.saveUser(userModel);
                        finish();
                    } else {
                        Toast.makeText(context, "Something Wrong Please try again", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatus(String error, int code) {
                Toast.makeText(context, "Somthing went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Location is requested only when the GPS provider is on. Otherwise the GPS dialog leads to
     * settings, whose return calls this method again, so the check repeats until GPS is enabled.
     */
    private void checkGpsAndLocate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps_enabled) {
            requestCurrentLocation();
        } else {
            showEnableGpsDialog();
        }
    }

    /**
     * Recomputes every balance from the stored user and writes the texts. With pattern "00.00" and
     * HALF_UP, 7.5 shows as "07.50" and a total of 1234.5 as "1234.50".
     */
    private void updateBalanceViews() {
        DecimalFormat df = AppUtils.createDecimalFormat("00.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        // prefs is fetched again from MyApp before reading, so values saved elsewhere through
        // MyApp.getPrefs() are seen.
        prefs = MyApp.getPrefs();
        depositVal = AppUtils.parseFloatSafe(prefs.getUser().getDepositBal());
        winningVal = AppUtils.parseFloatSafe(prefs.getUser().getWinBal());
        borrowedVal = AppUtils.parseFloatSafe(prefs.getUser().getBorrowedBalance());
        rewardsVal = AppUtils.parseFloatSafe(prefs.getUser().getRewardsBalance());
        coinVal = AppUtils.parseFloatSafe(prefs.getUser().getCoinBalance());

        if (AppConfig.bonusEnabled)
            totalBalanceVal = depositVal + winningVal + borrowedVal + rewardsVal + coinVal;
        else
            totalBalanceVal = depositVal + winningVal + borrowedVal + coinVal;

        // The total is set on the user object from prefs; saveUser is not called here.
        prefs.getUser().setTotalBalance(totalBalanceVal);
        totalBalanceText.setText("₹" + df.format(totalBalanceVal));
        // The deposit line shows deposit and coins added together; coins have no line of their own
        // here.
        depositBalText.setText(context.getResources().getString(R.string.rs) + df.format(depositVal + coinVal));
        winningText.setText(context.getResources().getString(R.string.rs) + df.format(winningVal));
        borrowedText.setText(context.getResources().getString(R.string.rs) + df.format(borrowedVal));
        rewardsText.setText(context.getResources().getString(R.string.rs) + df.format(rewardsVal));
    }

    /**
     * Fetches payment settings for the entered amount. If an enabled entry with gateway "payu"
     * exists, its URL opens in PaymentWebActivity. Otherwise isSet chooses the path: true (the
     * recent shortcut) opens the full options sheet, and false (the add-cash button) replays the
     * remembered method. If nothing is remembered, it falls back to the sheet.
     */
    private void startPayu(boolean isSet) {
        amount = AppUtils.parseFloatSafe(getTextOf(amountEdit));
        // A fresh "pu" id is made before the request and passed as the web page's order_id.
        transactionId = createTransactionId("pu");
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
            params.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(className, "checkPayuData: " + params.toString());
        ApiResponseHandler.postJson(context, true, ApiManager.PAYMENT_SETTINGS, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject object, int code) {
                try {
                    Logger.debug(className, "getPaymentData: " + object.toString());
                    boolean status = object.optBoolean("status");
                    if (status) {
                        JSONArray jsonArray = object.optJSONArray("payment_settings");
                        // This local variable shadows the field of the same name, so the field is
                        // left unchanged here.
                        PaymentSettingModel upiSetting = null;
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                PaymentSettingModel type = gson.fromJson(jsonObject.toString(), PaymentSettingModel.class);
                                // Only the first enabled "payu" entry is used; later ones are
                                // ignored.
                                if (type.getStatus().equalsIgnoreCase("yes") && type.getGateway().equalsIgnoreCase("payu")) {
                                    upiSetting = type;
                                    break;
                                }
                            }
                        }
                        if (upiSetting != null) {
                            UserModel userModel = prefs.getUser();
                            // Query values are joined as plain strings. For example, amount 500
                            // gives "&amount=500.0", because amount is a float.
                            String urlWithParams = upiSetting.getUrl() + "?user_id=" + userModel.getUserId() + "&amount=" + amount + "&phone_no=" + userModel.getMobile() + "&email_id=" + userModel.getEmail();
                            paymentWebLauncher.launch(
                                    new Intent(context, PaymentWebActivity.class)
                                            .putExtra("payment_url", urlWithParams)
                                            .putExtra("order_id", transactionId)
                                            .putExtra("success_url", upiSetting.getSuccessUrl())
                                            .putExtra("fail_url", upiSetting.getFailUrl())
                                            .putExtra("orderAmount", String.valueOf(amount))
                                            .putExtra("isDisplayBlock", upiSetting.getDisplayBlock())
                            );
                        } else {
                            // The amount is checked and parsed again before every path, since the
                            // text may have changed while the request was in flight.
                            if (isSet) {
                                if (!validateAmount()) return;
                                amount = AppUtils.parseFloatSafe(getTextOf(amountEdit));
                                showPaymentOptions();
                            } else {
                                if (selectedUpiSetting != null) {
                                    // The remembered UPI gateway decides the route: "phonepe"
                                    // opens the remembered PhonePe-SDK app by package, and any
                                    // other gateway starts a Cashfree UPI order for the remembered
                                    // app.
                                    if (selectedUpiSetting.getGateway().equalsIgnoreCase("phonepe")) {
                                        if (phonePeApp != null) {
                                            if (!validateAmount()) return;
                                            amount = AppUtils.parseFloatSafe(getTextOf(amountEdit));
                                            generatePhonePeChecksum("UPI_INTENT", phonePeApp.getPackageName());
                                        } else {
                                            // No installed app matched the remembered name, so the
                                            // shortcut is tapped in code. That runs
                                            // startPayu(true) and opens the options sheet.
                                            recentLayout.performClick();
                                        }
                                    } else {
                                        if (cashfreeApp != null) {
                                            if (!validateAmount()) return;
                                            amount = AppUtils.parseFloatSafe(getTextOf(amountEdit));
                                            startCashfreeOrder("upi", cashfreeApp, null);
                                        } else {
                                            recentLayout.performClick();
                                        }
                                    }
                                } else if (selectedPaymentType != null) {
                                    if (!validateAmount()) return;
                                    amount = AppUtils.parseFloatSafe(getTextOf(amountEdit));
                                    // Replays the remembered non-UPI method without saving
                                    // page_display again (isClickAction false).
                                    selectPaymentType(selectedPaymentType, false);
                                } else {
                                    recentLayout.performClick();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatus(String error, int code) {

            }
        });
    }

    /**
     * The dialog is shown only while statusShouldShow holds; its window is widened to full width
     * on every call.
     */
    private void showStatusDialog() {
        if (statusShouldShow) {
            statusDialog.show();
        }
        statusDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Not cancellable, so the only way out is Enable, which opens location settings through
     * gpsSettingsLauncher.
     */
    public void showEnableGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Enable GPS");
        builder.setMessage("To continue deposit, we need to ensure that you're not from a restricted state.")
                .setPositiveButton("Enable", this::onGpsSettingsOk);
        builder.create().show();
    }

    /**
     * openSettings true means the permission was denied, so Allow opens this app's settings page;
     * false asks for the permission again through Dexter.
     */
    public void showLocationPermissionDialog(boolean openSettings) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Allow location permission");
        builder.setMessage("To continue deposit, we need to ensure that you're not from a restricted state.")
                .setPositiveButton("Allow", (dialog, which) ->
                        onLocationPermissionOk(openSettings, dialog, which));
        builder.create().show();
    }

    /**
     * Returns without doing anything unless fine or coarse location is granted. Otherwise it asks
     * for a single current fix at balanced accuracy. The token never reports cancellation. The
     * success listener is bound to this activity, and null fixes are dropped in
     * onLocationReceived.
     */
    public void requestCurrentLocation() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationClient.getCurrentLocation(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY,
                        new CancellationToken() {
                            @Override
                            public boolean isCancellationRequested() {
                                return false;
                            }

                            @Override
                            public CancellationToken onCanceledRequested(OnTokenCanceledListener listener) {
                                return null;
                            }
                        })
                .addOnSuccessListener((Activity) context, this::onLocationReceived);
    }

    /**
     * Builds the callback for the periodic updates started in requestLocationPermission. Each
     * batch is reduced to its last location, which is passed to the restriction check.
     */
    private LocationCallback createLocationCallback() {
        return new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                List<Location> locationList = locationResult.getLocations();
                int size = locationList.size();
                if (size > 0) {
                    Location location = locationList.get(locationList.size() - 1);
                    LatLng myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    Logger.debug("resp", "MyLocation1: " + myLocation.latitude + "  " + myLocation.longitude);
                    checkStateRestriction(myLocation);
                }

            }
        };
    }

    /**
     * Reverse-geocodes one address in English so that country and state names can be compared with
     * English literals. Inside India, only the listed states are blocked; any other country is
     * blocked outright. Blocked users get a non-cancellable dialog whose OK closes the screen. An
     * IOException from the geocoder is ignored and no dialog appears.
     */
    private void checkStateRestriction(LatLng latLng) {
        Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
        try {
            List<Address> addressList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            String country1 = addressList.get(0).getCountryName();
            String state1 = addressList.get(0).getAdminArea();
            System.out.println(country1 + "  " + state1);

            if (country1.equalsIgnoreCase("India")) {
                if (state1.equalsIgnoreCase("Andhra Pradesh") ||
                        state1.equalsIgnoreCase("Telangana") || state1.equalsIgnoreCase("Odisha") ||
                        state1.equalsIgnoreCase("Assam") || state1.equalsIgnoreCase("Nagaland") ||
                        state1.equalsIgnoreCase("Meghalaya")) {

                    stateDialogBuilder = new AlertDialog.Builder(context);
                    stateDialogBuilder.setCancelable(false);
                    stateDialogBuilder.setMessage("Currently the fantasy service are not provided in your state (Restricted States Andhra Pradesh, Assam, Nagaland, Odisha, Sikkim or Telangana)")
                            .setPositiveButton("OK", this::onStateRestrictedOk);

                    // The builder is created first, but showing is skipped if a dialog was already
                    // shown or the activity is closing; both one-shot and periodic fixes can reach
                    // this point.
                    if (stateDialogShown || ((Activity) context).isFinishing()) {
                        return;
                    }
                    stateDialogShown = true;
                    stateDialogBuilder.create().show();
                }
            } else {

                stateDialogBuilder = new AlertDialog.Builder(context);
                stateDialogBuilder.setCancelable(false);
                stateDialogBuilder.setMessage("Currently the fantasy service are not provided in your country")
                        .setPositiveButton("OK", this::onCountryRestrictedOk);

                if (stateDialogShown || ((Activity) context).isFinishing()) {
                    return;
                }
                stateDialogShown = true;
                stateDialogBuilder.create().show();
            }

        } catch (IOException ignored) {
        }
    }

    /**
     * Builds the payment-method bottom sheet. If settings have not been loaded yet, it loads them
     * with isOpenPayment true, and the load calls this method again. Enabled UPI entries set
     * upiSetting, so the last enabled one wins; other enabled entries fill the method list. A tap
     * on a method closes the sheet and runs selectPaymentType as a click.
     */
    private void showPaymentOptions() {
        if (paymentSettings == null) {
            loadPaymentSettings(true);
        } else {
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
            bottomSheetDialog.setCancelable(false);
            bottomSheetDialog.setContentView(R.layout.activity_payment);
            // The sheet reuses the full payment layout, so its back button is hidden and a close
            // button is shown; the sheet itself is not cancellable.
            bottomSheetDialog.findViewById(R.id.back_btn).setVisibility(View.GONE);
            ImageView btnClose = bottomSheetDialog.findViewById(R.id.btnClose);
            btnClose.setVisibility(View.VISIBLE);
            LinearLayout layUpi = bottomSheetDialog.findViewById(R.id.layUpi);
            RecyclerView recyclerPayment = bottomSheetDialog.findViewById(R.id.recyclerPayment);
            recyclerPayment.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            btnClose.setOnClickListener(v -> bottomSheetDialog.dismiss());
            ArrayList<PaymentSettingModel> paymentArrayList = new ArrayList<>();
            try {
                boolean isUpiAvailable = false;
                for (int i = 0; i < paymentSettings.length(); i++) {
                    JSONObject jsonObject = paymentSettings.optJSONObject(i);
                    PaymentSettingModel type = gson.fromJson(jsonObject.toString(), PaymentSettingModel.class);
                    if (type.getType().equalsIgnoreCase("upi")) {
                        if (type.getStatus().equalsIgnoreCase("yes")) {
                            isUpiAvailable = true;
                            upiSetting = type;
                        }
                    } else {
                        if (type.getStatus().equalsIgnoreCase("yes")) {
                            paymentArrayList.add(type);
                        }
                    }
                }

                PaymentSettingAdapter paymentAdapter = new PaymentSettingAdapter(context, paymentArrayList, new PaymentSettingAdapter.PaymentTypeListener() {
                    @Override
                    public void onPaymentTypeSelected(PaymentSettingModel.PaymentType type) {
                        bottomSheetDialog.dismiss();
                        selectPaymentType(type, true);
                    }
                });
                recyclerPayment.setAdapter(paymentAdapter);

                if (isUpiAvailable) {
                    layUpi.setVisibility(View.VISIBLE);
                    // A "phonepe" UPI gateway lists apps through the PhonePe SDK; any other
                    // gateway lists Cashfree-detected installed apps.
                    if (upiSetting.getGateway().equalsIgnoreCase("phonepe")) {
                        loadPhonePeApps(bottomSheetDialog);
                    } else {
                        loadCashfreeApps(bottomSheetDialog);
                    }
                } else {
                    layUpi.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            bottomSheetDialog.show();
        }
    }

    /**
     * When the user picked the method, "all#gateway#method" is saved as page_display so the next
     * load shows it as the recent shortcut. Method "easebuzz" is checked first, then gateway
     * "phonepe" opens the PhonePe pay page with no target app, and every other type creates a
     * Cashfree order.
     */
    public void selectPaymentType(PaymentSettingModel.PaymentType type, boolean isClickAction) {
        if (isClickAction) {
            String pageDisplay = "all#" + type.getGateway() + "#" + type.getMethod();
            updatePageDisplay(pageDisplay);
        }
        if (type.getMethod().equalsIgnoreCase("easebuzz")) {
            startEasebuzzPayment();
        } else if (type.getGateway().equalsIgnoreCase("phonepe")) {
            generatePhonePeChecksum("PAY_PAGE", "");
        } else {
            startCashfreeOrder(type.getMethod(), null, type);
        }
    }

    /**
     * Asks the server, with no progress indicator, for the status of transactionId and passes the
     * returned code to showPaymentResult. isStatus is passed along so that repeated polls keep the
     * same display mode. Errors are ignored.
     */
    private void checkPaymentStatus(boolean isStatus) {
        JSONObject param = new JSONObject();
        try {
            param.put("trans_id", transactionId);
            param.put("user_id", prefs.getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.debug("resp", "checkStatus:" + param);
        ApiResponseHandler.postJson(context, false, ApiManager.CHECK_STATUS, param, new ResponseListener() {
            @Override
            public void onItem(JSONObject object, int code) {
                Logger.debug("resp", "checkStatus:" + object);
                showPaymentResult(object.optString("code"), isStatus);
            }

            @Override
            public void onStatus(String error, int code) {

            }
        });
    }

    /**
     * Appends the server's offers to offerList without clearing it first, then shows the
     * best-offer strip only if the list is non-empty.
     */
    private void loadOffers() {
        try {
            JSONObject params = new JSONObject();
            params.put("user_id", prefs.getUser().getUserId());

            ApiResponseHandler.postJson(context, true, ApiManager.OFFER_LIST, params, new ResponseListener() {
                @Override
                public void onItem(JSONObject jsonObject, int code) {

                    Logger.debug("resp", "getOfferData: " + jsonObject);

                    boolean status = jsonObject.optBoolean("status");

                    if (status) {
                        JSONArray array = jsonObject.optJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            NewOfferModel model = gson.fromJson(object.toString(), NewOfferModel.class);
                            offerList.add(model);


                        }
                        offerAdapter.notifyDataSetChanged();

                    }

                    if (offerList.size() > 0) {
                        bestOfferLayout.setVisibility(View.VISIBLE);
                    } else {
                        bestOfferLayout.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onStatus(String error, int code) {

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Validates offerCode against the current amount. On success, code entry is locked, the button
     * label becomes "Remove" (onApplyClicked reads this label as state), the coupon id is stored,
     * and the matching card is highlighted ignoring case. On failure, all offer state is reset.
     * The server's msg is shown in both cases, green or red.
     */
    private void applyOfferCode(String offerCode) {
        try {
            JSONObject params = new JSONObject();
            params.put("user_id", prefs.getUser().getUserId());
            params.put("code", offerCode);
            params.put("amount", amount);


            ApiResponseHandler.postJson(context, true, ApiManager.APPLY_OFFER, params, new ResponseListener() {
                @Override
                public void onItem(JSONObject jsonObject, int code) {

                    Logger.debug("resp", "getOfferData: " + jsonObject);

                    boolean status = jsonObject.optBoolean("status");

                    if (status) {
                        JSONObject object = jsonObject.optJSONObject("data");
                        codeMessage.setTextColor(context.getResources().getColor(R.color.green));
                        codeEdit.setEnabled(false);
                        applyText.setText("Remove");
                        couponId = object.optString("id");

                        if (offerList.size() > 0) {
                            for (int i = 0; i < offerList.size(); i++) {
                                offerList.get(i).setSelected(offerCode.equalsIgnoreCase(offerList.get(i).getCode()));
                            }
                            offerAdapter.notifyDataSetChanged();

                        }


                    } else {

                        codeMessage.setTextColor(context.getResources().getColor(R.color.red));
                        codeEdit.setEnabled(true);
                        couponId = "";
                        applyText.setText("Apply");
                        if (offerList.size() > 0) {
                            for (int i = 0; i < offerList.size(); i++) {
                                offerList.get(i).setSelected(false);
                            }
                            offerAdapter.notifyDataSetChanged();
                        }
                    }
                    codeMessage.setText(jsonObject.optString("msg"));


                }

                @Override
                public void onStatus(String error, int code) {

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showToastMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the status dialog from a server code: PAYMENT_SUCCESS succeeds and resets offer state;
     * PAYMENT_PENDING or RES_BLANK shows pending with the note line; PAYMENT_ERROR and any other
     * code show failure. It shows the dialog only for isStatus calls when it is not already
     * showing.
     */
    private void showPaymentResult(String type, boolean isStatus) {
        if (statusDialog != null && !statusDialog.isShowing() && isStatus) {
            showStatusDialog();
        }
        // These lookups assume the dialog exists, which onCreate ensures through
        // createStatusDialog.
        ImageView imgStatus = statusDialog.findViewById(R.id.imgStatus);
        TextView txtTitle = statusDialog.findViewById(R.id.txtTitle);
        TextView txtTransId = statusDialog.findViewById(R.id.txtTransId);
        Button btnClose = statusDialog.findViewById(R.id.btnClose);

        if (type.equalsIgnoreCase("PAYMENT_SUCCESS")) {
            imgStatus.setImageResource(R.drawable.transaction_success_icon);
            txtTitle.setText("Transaction Success");
            txtTransId.setVisibility(View.GONE);

            if (offerList.size() > 0) {
                for (int i = 0; i < offerList.size(); i++) {
                    offerList.get(i).setSelected(false);
                }
                offerAdapter.notifyDataSetChanged();
            }
            codeEdit.setEnabled(true);
            codeMessage.setText("");
            codeEdit.setText("");
            couponId = "";
            applyText.setText("Apply");

        } else if (type.equalsIgnoreCase("PAYMENT_ERROR")) {
            imgStatus.setImageResource(R.drawable.transaction_fail_icon);
            txtTitle.setText("Transaction Failed");
            txtTransId.setVisibility(View.GONE);
        } else if (type.equalsIgnoreCase("PAYMENT_PENDING") || type.equalsIgnoreCase("RES_BLANK")) {
            imgStatus.setImageResource(R.drawable.transaction_pending_icon);
            txtTitle.setText("Transaction Pending");
            txtTransId.setVisibility(View.VISIBLE);
        } else {
            imgStatus.setImageResource(R.drawable.transaction_fail_icon);
            txtTitle.setText("Transaction Failed");
            txtTransId.setVisibility(View.GONE);
        }
        // The note text is always set but is visible only in the pending branch above.
        txtTransId.setText("If your transaction is success, we will automatic update in your wallet.");

        btnClose.setOnClickListener(this::closeStatusDialog);
        // Pending results are re-queried at once, so polling continues until a final code arrives
        // or closing the dialog clears statusShouldShow.
        if ((type.equalsIgnoreCase("PAYMENT_PENDING") || type.equalsIgnoreCase("RES_BLANK")) && statusShouldShow) {
            checkPaymentStatus(isStatus);
        }
    }

    /**
     * Saves the chosen method string on the server. On success it stores the string in the user
     * record and reloads settings without opening the sheet, so the recent shortcut reflects the
     * new choice. On error it only redraws the balances.
     */
    private void updatePageDisplay(String pageDisplay) {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
            params.put("page_display", pageDisplay);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.debug(className, "USER USER_DETAIL Param: " + params.toString());

        ApiResponseHandler.postJson(context, false, ApiManager.UPDATE_PAGE_DISPLAY, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject object, int code) {
                Logger.debug(className, "USER USER_DETAIL: " + object.toString());
                if (object.optBoolean("status")) {
                    UserModel userModel = prefs.getUser();
                    userModel.setPageDisplay(pageDisplay);
                    prefs.saveUser(userModel);
                    MyApp.getPrefs().saveUser(userModel);
                    loadPaymentSettings(false);
                }

            }

            @Override
            public void onStatus(String error, int code) {
                updateBalanceViews();
            }
        });
    }

    /**
     * Creates a new "pf" transaction and asks the server for a PhonePe payload and checksum.
     * downtimeMode is sent as paymentInstrumentType: "UPI_INTENT" with an app package, or
     * "PAY_PAGE" with an empty one. The amount is sent in paise; for example, 250.0 becomes
     * 25000.0.
     */
    private void generatePhonePeChecksum(String downtimeMode, String targetAppPackage) {
        JSONObject param = new JSONObject();
        transactionId = createTransactionId("pf");
        try {
            param.put("deviceOS", "ANDROID");
            param.put("targetApp", targetAppPackage);
            param.put("paymentInstrumentType", downtimeMode);
            param.put("trans_id", transactionId);
            param.put("amount", amount * 100);
            param.put("user_id", prefs.getUser().getUserId());
            param.put("mobile_number", prefs.getUser().getMobile());
            param.put("coupon_id", couponId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.debug("resp", "generateCheckSum:" + param);
        ApiResponseHandler.postJson(context, true, ApiManager.GENERATE_CHECKSUM, param, new ResponseListener() {
            @Override
            public void onItem(JSONObject object, int code) {
                Logger.debug("resp", "generateCheckSum:" + object);
                if (object.optBoolean("status")) {
                    String base64Body = object.optString("base64");
                    String checkSum = object.optString("checksum");
                    // The same package goes to the intent builder, so the launched app matches the
                    // one the payload was signed for.
                    startPhonePePayment(base64Body, checkSum, targetAppPackage);
                } else {
                    showToastMessage(object.optString("msg"));
                }
            }

            @Override
            public void onStatus(String error, int code) {

            }
        });
    }

    /**
     * Builds ids of the form prefix in upper case, then user id, then a local second-resolution
     * timestamp. For example, prefix "cf" and user "42" give "CF-42-" followed by
     * yyyy_MM_dd-HH_mm_ss.
     */
    private String createTransactionId(String prefix) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss", Locale.US);
        String timestamp = dateFormat.format(new Date());
        return prefix.toUpperCase() + "-" + prefs.getUser().getUserId() + "-" + timestamp;
    }

    /**
     * Creates a Cashfree order with a new "cf" id. type null means a UPI app was picked directly,
     * and cfUPIApp carries it. The response then chooses the route: a web view for types with
     * webView "yes", drop checkout for other types, or a UPI intent payment.
     */
    private void startCashfreeOrder(String key, CFUPIApp cfUPIApp, PaymentSettingModel.PaymentType type) {
        transactionId = createTransactionId("cf");
        JSONObject params = new JSONObject();
        try {

            params.put("customer_id", prefs.getUser().getUserId());
            params.put("customer_name", prefs.getUser().getName());
            params.put("customer_phone", prefs.getUser().getMobile());
            params.put("customer_email", prefs.getUser().getEmail());
            params.put("orderCurrency", "INR");
            params.put("orderAmount", amount);
            params.put("orderId", transactionId);
            params.put("coupon_id", couponId);
            if (type != null) {
                params.put("payment_method", type.getMethod());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String orderApiUrl;
        if (type == null) {
            // For direct UPI, upiSetting (set when the sheet was built) is preferred over
            // selectedUpiSetting (from page_display); at least one of them must be set on this
            // path.
            orderApiUrl = upiSetting == null ? selectedUpiSetting.getUrl() : upiSetting.getUrl();
        } else {
            orderApiUrl = type.getUrl();
        }

        Logger.debug(className, "getCashfreeToken2: " + params.toString() + "   url: " + orderApiUrl);
        ApiResponseHandler.postJson(context, true, orderApiUrl, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject object, int code) {
                Logger.debug(className, "getCashfreeToken2: " + object.toString());
                if (object.optBoolean("status")) {
                    if (type != null) {
                        if (type.getWebView().equalsIgnoreCase("yes")) {
                            String webUrl = object.optJSONObject("data").optString("web_view_url");
                            // The displayMode suffix starts with "&" and is appended to
                            // web_view_url as is: "cashfree" gives All, "wallet" gives app, and
                            // any other method passes its own name, for example
                            // "&displayMode=card".
                            if (type.getMethod().equalsIgnoreCase("cashfree")) {
                                webUrl += "&displayMode=All";
                            } else if (type.getMethod().equalsIgnoreCase("wallet")) {
                                webUrl += "&displayMode=app";
                            } else {
                                webUrl += "&displayMode=" + type.getMethod();
                            }
                            paymentWebLauncher.launch(
                                    new Intent(context, PaymentWebActivity.class)
                                            .putExtra("payment_url", webUrl)
                                            .putExtra("order_id", transactionId)
                                            .putExtra("success_url", type.getSuccessUrl())
                                            .putExtra("fail_url", type.getFailUrl())
                                            .putExtra("orderAmount", String.valueOf(amount))
                                            .putExtra("isDisplayBlock", type.getDisplayBlock())
                            );
                            return;
                        }
                        // Inside this block type is non-null, so every payment type without a web
                        // view goes to drop checkout with key as its method.
                        if (!key.equalsIgnoreCase("upi") || type != null) {
                            startCashfreeCheckout(object.optJSONObject("data"), key);
                            return;
                        }
                    }
                    // no payment type means a UPI app was picked directly
                    payWithCashfreeUpi(object.optJSONObject("data"), cfUPIApp);
                } else {
                    showToastMessage(object.optString("msg"));
                }
            }

            @Override
            public void onStatus(String error, int code) {

            }
        });
    }

    /**
     * Starts an Easebuzz payment: the server creates an access key for a new "eb" transaction, and
     * the SDK activity is launched with request code 100, which onActivityResult handles. The
     * amount is formatted with "00.00", so 5 becomes "05.00"; udf1 carries the user id. The
     * success and failure return URLs are pages under the API base URL.
     */
    private void startEasebuzzPayment() {
        transactionId = createTransactionId("eb");
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
            params.put("email", prefs.getUser().getEmail());
            params.put("firstname", prefs.getUser().getName());
            params.put("phone", prefs.getUser().getMobile());
            params.put("coupon_id", couponId);
            params.put("amount", AppUtils.createDecimalFormat("00.00").format(amount));
            params.put("txnid", transactionId);
            params.put("api_name", "initiate_payment");
            params.put("address1", "");
            params.put("address2", "");
            params.put("city", "");
            params.put("country", "");
            params.put("state", "");
            params.put("udf1", prefs.getUser().getUserId());
            params.put("udf2", "");
            params.put("udf3", "");
            params.put("udf4", "");
            params.put("udf5", "");
            params.put("udf6", "");
            params.put("udf7", "");
            params.put("zipcode", "");
            params.put("productinfo", context.getResources().getString(R.string.app_name));
            params.put("furl", ApiManager.BASE_URL + "easebuzz_fail.php");
            params.put("surl", ApiManager.BASE_URL + "easebuzz_success.php");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(className, "getEasebuzzToken: " + params.toString());
        ApiResponseHandler.postJsonPlain(context, true, ApiManager.EASEBUZZ_TOKEN, params, new ResponseListener() {

            @Override
            public void onItem(JSONObject object, int code) {
                try {
                    Logger.debug(className, "getEasebuzzToken: " + object.toString());
                    // An absent data object throws here, before the status check; the catch below
                    // absorbs it and nothing is launched.
                    Logger.debug(className, "getEasebuzzToken: " + object.optJSONObject("data").optString("access_key"));
                    if (object.optBoolean("status")) {
                        Intent checkoutIntent = new Intent(context, PWECouponsActivity.class);
                        // Reorder-to-front brings an existing instance of the checkout activity
                        // forward instead of stacking a new one.
                        checkoutIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        checkoutIntent.putExtra("access_key", object.optJSONObject("data").optString("access_key"));
                        checkoutIntent.putExtra("pay_mode", "production");
                        startActivityForResult(checkoutIntent, 100);
                    } else {
                        showToastMessage(object.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatus(String error, int code) {

            }
        });
    }

    /**
     * Lists installed UPI apps from the PhonePe SDK, keeping names that contain GPay, Paytm,
     * PhonePe, BHIM or amazon (matched case-sensitively) and dropping "PhonePe Simulator". The
     * list is then drawn on the UI thread.
     */
    private void loadPhonePeApps(BottomSheetDialog bottomSheetDialog) {
        RecyclerView recyclerUpiApps = bottomSheetDialog.findViewById(R.id.recyclerUpiApps);
        TextView txtNoData = bottomSheetDialog.findViewById(R.id.txtNoData);
        try {
            List<UPIApplicationInfo> upiApps = new ArrayList<>(PhonePe.getUpiApps());
            ArrayList<UPIApplicationInfo> paymentList = new ArrayList<>();
            for (int i = 0; i < upiApps.size(); i++) {
                UPIApplicationInfo data = upiApps.get(i);
                if (data.getApplicationName().contains("GPay") || data.getApplicationName().contains("Paytm") || data.getApplicationName().contains("PhonePe") || data.getApplicationName().contains("BHIM") || data.getApplicationName().contains("amazon")) {
                    if (!data.getApplicationName().contains("PhonePe Simulator")) {
                        paymentList.add(data);
                    }
                }
            }

            ((Activity) context).runOnUiThread(() -> showPhonePeApps(paymentList, txtNoData, recyclerUpiApps, bottomSheetDialog));

        } catch (PhonePeInitException e) {
            // If the PhonePe SDK is not initialised, the exception is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Shows the filtered apps in a horizontal row, or the no-data text when none matched. A tap
     * saves "upi#phonepe#" plus the lowercased app name and starts a UPI intent checksum for that
     * package.
     */
    private void showPhonePeApps(ArrayList<UPIApplicationInfo> paymentList, TextView txtNoData, RecyclerView recyclerUpiApps, BottomSheetDialog bottomSheetDialog) {
        if (paymentList.size() > 0) {
            txtNoData.setVisibility(View.GONE);
            recyclerUpiApps.setVisibility(View.VISIBLE);
            UpiAppsAdapter adapter = new UpiAppsAdapter(paymentList, context, upiApp -> {
                bottomSheetDialog.dismiss();
                String pageDisplay = "upi#phonepe#" + upiApp.getApplicationName().toLowerCase();
                updatePageDisplay(pageDisplay);
                generatePhonePeChecksum("UPI_INTENT", upiApp.getPackageName());
            });
            recyclerUpiApps.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            recyclerUpiApps.setAdapter(adapter);
        } else {
            txtNoData.setVisibility(View.VISIBLE);
            recyclerUpiApps.setVisibility(View.GONE);
        }
    }

    /**
     * App detection is asynchronous; collectCashfreeApps filters the result and draws it, filling
     * the freshly created list.
     */
    private void loadCashfreeApps(BottomSheetDialog bottomSheetDialog) {
        RecyclerView recyclerUpiApps = bottomSheetDialog.findViewById(R.id.recyclerUpiApps);
        TextView txtNoData = bottomSheetDialog.findViewById(R.id.txtNoData);
        ArrayList<CFUPIApp> paymentList = new ArrayList<>();
        CFUPIUtil.getInstalledUPIApps(context, upiApps ->
                collectCashfreeApps(paymentList, txtNoData, recyclerUpiApps, bottomSheetDialog, upiApps));
    }

    /**
     * Loads and caches payment settings, then rebuilds the recent shortcut from page_display. For
     * example, "upi#phonepe#gpay" selects the enabled UPI entry with gateway phonepe, then the
     * first installed app whose name contains "gpay" in any case. "all#cashfree#card" selects an
     * enabled cashfree type with method card. An empty page_display shows the generic
     * "UPI/CARD/OTHER" label. isOpenPayment then opens the sheet.
     */
    private void loadPaymentSettings(boolean isOpenPayment) {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(className, "getEasebuzzToken: " + params.toString());
        ApiResponseHandler.postJson(context, true, ApiManager.PAYMENT_SETTINGS, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject object, int code) {
                try {
                    Logger.debug(className, "getPaymentData: " + object.toString());
                    boolean status = object.optBoolean("status");

                    if (status) {
                        paymentSettings = object.optJSONArray("payment_settings");
                        String pageDisplay = prefs.getUser().getPageDisplay();
                        Logger.debug(className, "pageDisplay: " + pageDisplay);

                        if (TextUtils.isEmpty(pageDisplay)) {
                            recentUpiImage.setImageResource(R.drawable.bank_cash);
                            recentUpiName.setText("UPI/CARD/OTHER");
                        } else {
                            String[] str = pageDisplay.split("#");
                            // Needs at least one part and a non-empty settings array; otherwise
                            // the shortcut keeps whatever it showed before.
                            if (str.length > 0 && paymentSettings.length() > 0) {
                                if (str[0].equalsIgnoreCase("upi")) {
                                    for (int i = 0; i < paymentSettings.length(); i++) {
                                        JSONObject jsonObject = paymentSettings.optJSONObject(i);
                                        PaymentSettingModel paymentSettingModel = gson.fromJson(jsonObject.toString(), PaymentSettingModel.class);
                                        if (paymentSettingModel.getType().equalsIgnoreCase("upi")) {
                                            if (paymentSettingModel.getStatus().equalsIgnoreCase("yes")) {
                                                if (paymentSettingModel.getGateway().equalsIgnoreCase(str[1])) {
                                                    selectedUpiSetting = paymentSettingModel;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (selectedUpiSetting != null) {
                                        if (selectedUpiSetting.getGateway().equalsIgnoreCase("phonepe")) {
                                            List<UPIApplicationInfo> upiApps = new ArrayList<>(PhonePe.getUpiApps());
                                            for (int j = 0; j < upiApps.size(); j++) {
                                                UPIApplicationInfo data = upiApps.get(j);
                                                if (data.getApplicationName().toLowerCase().contains(str[2].toLowerCase())) {
                                                    if (!data.getApplicationName().toLowerCase().contains("PhonePe Simulator".toLowerCase())) {
                                                        recentUpiName.setText(data.getApplicationName());
                                                        phonePeApp = data;
                                                        // The icon checks run in sequence, so a name
                                                        // matching several keywords ends with the last
                                                        // matching icon.
                                                        if (data.getApplicationName().toLowerCase().contains("GPay".toLowerCase())) {
                                                            recentUpiImage.setImageResource(R.drawable.ic_google_pay_or_tez);
                                                        }
                                                        if (data.getApplicationName().toLowerCase().contains("Paytm".toLowerCase())) {
                                                            recentUpiImage.setImageResource(R.drawable.ic_paytm_logo);
                                                        }
                                                        if (data.getApplicationName().toLowerCase().contains("PhonePe".toLowerCase())) {
                                                            recentUpiImage.setImageResource(R.drawable.phonepe_logo);
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                        } else {
                                            // The Cashfree branch resolves the app asynchronously;
                                            // the shortcut and cashfreeApp are set only when the
                                            // callback runs, not before this method returns.
                                            CFUPIUtil.getInstalledUPIApps(context, upiApps -> {
                                                for (int j = 0; j < upiApps.size(); j++) {
                                                    CFUPIApp data = upiApps.get(j);
                                                    if (data.getDisplayName().toLowerCase().contains(str[2].toLowerCase())) {
                                                        if (!data.getDisplayName().toLowerCase().contains("PhonePe Simulator".toLowerCase())) {
                                                            // The app icon arrives as a base64 string and is
                                                            // decoded into a bitmap for the shortcut.
                                                            byte[] decodedString = Base64.decode(data.getBase64Icon(), Base64.NO_WRAP);
                                                            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                                            recentUpiImage.setImageBitmap(bitmap);
                                                            recentUpiName.setText(data.getDisplayName());
                                                            cashfreeApp = data;
                                                            break;
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < paymentSettings.length(); i++) {
                                        JSONObject jsonObject = paymentSettings.optJSONObject(i);
                                        PaymentSettingModel paymentSettingModel = gson.fromJson(jsonObject.toString(), PaymentSettingModel.class);
                                        // break leaves only the inner loop, so a later settings
                                        // entry with a matching type replaces an earlier match.
                                        for (int j = 0; j < paymentSettingModel.getPaymentTypes().size(); j++) {
                                            PaymentSettingModel.PaymentType type = paymentSettingModel.getPaymentTypes().get(j);
                                            if (type.getStatus().equalsIgnoreCase("yes")) {
                                                if (type.getGateway().equalsIgnoreCase(str[1])) {
                                                    if (type.getMethod().equalsIgnoreCase(str[2])) {
                                                        selectedPaymentType = type;
                                                        if (type.getMethod().equalsIgnoreCase("upi")) {
                                                            recentUpiImage.setImageResource(R.drawable.ic_upi_icon);
                                                        } else {
                                                            recentUpiImage.setImageResource(R.drawable.bank_cash);
                                                        }
                                                        recentUpiName.setText(type.getTitle());
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        if (isOpenPayment)
                            showPaymentOptions();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatus(String error, int code) {

            }
        });
    }

    /**
     * Builds the status dialog once; its content views are looked up again each time a result is
     * shown.
     */
    private void createStatusDialog() {
        statusDialog = new Dialog(context);
        statusDialog.setContentView(R.layout.payment_status_dialog);
    }


    /**
     * Order matters: views are found before setListeners, offerList exists before the adapter and
     * the text watcher use it, the status dialog and Cashfree callback exist before any payment
     * can start, and the amount text is set last so the watcher runs with everything in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_deposit);

        if (getIntent().hasExtra("depositAmt")) {
            // A passed amount is rounded up to a whole number; for example, "149.2" becomes "150".
            depositAmt = String.valueOf((int) Math.ceil(AppUtils.parseFloatSafe(getIntent().getStringExtra("depositAmt"))));
        }


        updateInfo = prefs.getUpdateModel();
        toolbarBack = findViewById(R.id.toolbar_back);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Deposit Amount");

        totalBalanceText = findViewById(R.id.total_balance_add_cash);
        thirdTopup = findViewById(R.id.third_topup);
        secondTopup = findViewById(R.id.second_topup);
        firstTopup = findViewById(R.id.first_topup);
        fourthTopup = findViewById(R.id.fourth_topup);
        fifthTopup = findViewById(R.id.fifth_topup);
        amountEdit = findViewById(R.id.add_amount_edit);

        balLayout = findViewById(R.id.layBal);
        balToggleImage = findViewById(R.id.imgShowBal);
        depositBalText = findViewById(R.id.deposit_balance);
        winningText = findViewById(R.id.user_bal_winning);
        borrowedText = findViewById(R.id.user_bal_borrowed);
        rewardsText = findViewById(R.id.user_bal_rewards);
        responsibleText = findViewById(R.id.txtResponsible);
        addCashButton = findViewById(R.id.add_cash_button);
        coinText = findViewById(R.id.user_bal_coin);

        recentLayout = findViewById(R.id.layRecent);
        recentUpiImage = findViewById(R.id.imgResentUpi);
        recentUpiName = findViewById(R.id.txtResentUpiName);
        amountLabel = findViewById(R.id.txtAmt);

        loginText = findViewById(R.id.txtLoginText);
        adText = findViewById(R.id.txtAd);
        adText.setSelected(true);

        offerRecycler = findViewById(R.id.recyclerOffer);
        bestOfferLayout = findViewById(R.id.layBestOffer);
        applyText = findViewById(R.id.txtApply);
        codeEdit = findViewById(R.id.edtCode);
        codeMessage = findViewById(R.id.txtCodeMsg);


        // Offer codes are forced to upper case as they are typed.
        codeEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        offerList = new ArrayList<>();

        if (!TextUtils.isEmpty(depositAmt)) {
            amountPreset = true;
        }

        balToggleImage.setOnClickListener(this::toggleBalanceVisibility);


        responsibleText.setVisibility(View.GONE);
        loginText.setText(prefs.getUser().getMobile() + ", " + prefs.getUser().getName());

        setListeners();
        createStatusDialog();
        try {
            // Registers this activity for Cashfree checkout results; if this fails, the stack
            // trace is printed and payments started later report nowhere.
            CFPaymentGatewayService.getInstance().setCheckoutCallback(this);
        } catch (CFException e) {
            e.printStackTrace();
        }
        codeEdit.setEnabled(true);

        applyText.setOnClickListener(this::onApplyClicked);

        // Loads settings only to fill the recent shortcut; the sheet is not opened.
        loadPaymentSettings(false);
        offerRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        offerAdapter = new OfferAdapter(context, offerList, model -> applyOffer(model));
        offerRecycler.setAdapter(offerAdapter);
        offerRecycler.invalidateItemDecorations();
        offerRecycler.addItemDecoration(new SpacingItemDecoration());
        // The snap helper settles the horizontal offer row on one card after a fling.
        new LinearSnapHelper().attachToRecyclerView(offerRecycler);
        loadOffers();
        // Setting the text fires the watcher, which updates the amount label and enables code
        // entry when the amount is positive.
        amountEdit.setText(depositAmt);
    }

    /**
     * Rejects "0" or an empty field, any value that does not parse above zero (such as "0.0"), and
     * anything above 1000000 (10 lakh). For example, "1000000" passes and "1000001" fails. Each
     * failure shows its own warning.
     */
    private boolean validateAmount() {
        if (amountEdit.getText().toString().trim().equals("0") || amountEdit.getText().toString().trim().equals("")) {
            AppUtils.showWarningSnackbar(context, "Please enter the amount");
            return false;
        } else if (AppUtils.parseFloatSafe(amountEdit.getText().toString().trim()) <= 0) {
            AppUtils.showWarningSnackbar(context, "Please enter valid amount");
            return false;
        } else if (AppUtils.parseFloatSafe(amountEdit.getText().toString().trim()) > 1000000) {
            AppUtils.showWarningSnackbar(context, "Please enter maximum 10 Lakh amount");
            return false;
        }
        return true;
    }

    /**
     * OK on the state-restriction dialog leaves the deposit screen.
     */
    private void onStateRestrictedOk(DialogInterface di, int i) {
        di.dismiss();
        finish();
    }

    /**
     * OK on the country-restriction dialog also leaves the screen.
     */
    private void onCountryRestrictedOk(DialogInterface di, int i) {
        di.dismiss();
        finish();
    }

    /**
     * Opens the system location settings; on return, onGpsResult checks GPS again.
     */
    private void onGpsSettingsOk(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        gpsSettingsLauncher.launch(intent);
    }

    /**
     * Dismisses first, then either opens this app's settings page (after a denial) or asks for the
     * permission again.
     */
    private void onLocationPermissionOk(boolean openSettings, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (openSettings) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            appSettingsLauncher.launch(intent);
        } else {
            requestLocationPermission();
        }
    }

    /**
     * Requests fine location through Dexter. A denial re-opens the dialog in settings mode. A
     * grant starts high-accuracy updates every 36000 ms (36 s) through createLocationCallback and
     * also takes a one-shot fix through checkGpsAndLocate. A rationale request simply continues
     * the prompt.
     */
    private void requestLocationPermission() {
        Dexter.withContext(context)
                .withPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                        Logger.debug("TAG", "onPermissionsChecked: ");
                        showLocationPermissionDialog(true);
                    }

                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        Logger.debug("TAG", "onPermissionsChecked: ");
                        locationClient.requestLocationUpdates(LocationRequest.create()
                                        .setInterval(36000).setFastestInterval(36000)
                                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setMaxWaitTime(500),
                                createLocationCallback(),
                                Looper.myLooper());
                        checkGpsAndLocate();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Null fixes, which the one-shot request can return, are dropped without any check or dialog.
     */
    private void onLocationReceived(Location location) {
        if (location != null) {
            LatLng myLocation = new LatLng(location.getLatitude(), location.getLongitude());
            Logger.debug("resp", "MyLocation1: " + myLocation.latitude + "  " + myLocation.longitude);
            checkStateRestriction(myLocation);
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Each quick-amount tap sets the text, which fires the watcher and clears any applied coupon,
     * and stores the same value in amount.
     */
    private void onAmount100Clicked(View v) {
        amountPreset = false;
        amountEdit.setText("100");
        amount = 100;
    }

    private void onAmount500Clicked(View v) {
        amountPreset = false;
        amountEdit.setText("500");
        amount = 500;
    }

    private void onAmount1000Clicked(View v) {
        amountPreset = false;
        amountEdit.setText("1000");
        amount = 1000;
    }

    private void onAmount10000Clicked(View v) {
        amountPreset = false;
        amountEdit.setText("10000");
        amount = 10000;
    }

    private void onAmount100000Clicked(View v) {
        amountPreset = false;
        amountEdit.setText("100000");
        amount = 100000;
    }

    /**
     * Handler for the recent-method shortcut: a valid amount leads to startPayu(true), which ends
     * in the options sheet unless a "payu" entry is enabled.
     */
    private void onAddCashClicked(View v) {
        if (validateAmount()) {
            startPayu(true);
        }
    }

    /**
     * Handler for the add-cash button. It does nothing unless MyApp.isNewCheck() returns true;
     * otherwise a valid amount leads to startPayu(false), which replays the remembered method.
     */
    private void onPayuClicked(View v) {
        if (MyApp.isNewCheck()) {
            if (validateAmount()) {
                startPayu(false);
            }
        }
    }

    /**
     * Returns from the PhonePe app to onPhonePeResult, whatever the result code.
     */
    ActivityResultLauncher<Intent> phonePeLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onPhonePeResult
    );

    /**
     * Returns from PaymentWebActivity; only RESULT_OK closes the screen.
     */
    ActivityResultLauncher<Intent> paymentWebLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onPaymentWebResult
    );

    /**
     * Closes the sheet, saves "upi#cashfree#" plus the lowercased app name as the recent method,
     * and starts a Cashfree UPI order for that app.
     */
    private void onCashfreeAppSelected(BottomSheetDialog bottomSheetDialog, CFUPIApp upiApp) {
        bottomSheetDialog.dismiss();
        String pageDisplay = "upi#cashfree#" + upiApp.getDisplayName().toLowerCase();
        updatePageDisplay(pageDisplay);
        startCashfreeOrder("upi", upiApp, null);
    }

    /**
     * Draws the filtered Cashfree apps in a horizontal row, or the no-data text when none matched.
     */
    private void showCashfreeApps(ArrayList<CFUPIApp> paymentList, TextView txtNoData, RecyclerView recyclerUpiApps, BottomSheetDialog bottomSheetDialog) {
        if (paymentList.size() > 0) {
            txtNoData.setVisibility(View.GONE);
            recyclerUpiApps.setVisibility(View.VISIBLE);

            CashfreeAppsAdapter cashfreeAppsAdapter = new CashfreeAppsAdapter(paymentList, context, upiApp -> onCashfreeAppSelected(bottomSheetDialog, upiApp));


            recyclerUpiApps.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            recyclerUpiApps.setAdapter(cashfreeAppsAdapter);

        } else {
            txtNoData.setVisibility(View.VISIBLE);
            recyclerUpiApps.setVisibility(View.GONE);
        }
    }

    /**
     * On RESULT_OK, closes the screen when is_success is true. Otherwise, when is_join is present,
     * it stores that flag under "contest_direct_join" and closes the screen only if the flag is
     * true.
     */
    ActivityResultLauncher<Intent> addCashLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                if (!(result.getData() == null || !result.getData().hasExtra("is_success")) && result.getData().getBooleanExtra("is_success", false)) {
                    finish();

                } else if (!(result.getData() == null || !result.getData().hasExtra("is_join"))) {
                    prefs.putBoolean("contest_direct_join", result.getData().getBooleanExtra("is_join", false));

                    if (result.getData().getBooleanExtra("is_join", false)) {
                        finish();
                    }
                }
            }
        }
    });

    /**
     * Keeps apps whose display name contains GPay, Paytm, PhonePe or BHIM (matched
     * case-sensitively), drops "PhonePe Simulator", and posts the drawing to the UI thread.
     */
    private void collectCashfreeApps(ArrayList<CFUPIApp> paymentList, TextView txtNoData, RecyclerView recyclerUpiApps, BottomSheetDialog bottomSheetDialog, ArrayList<CFUPIApp> upiApps) {

        for (int i = 0; i < upiApps.size(); i++) {
            CFUPIApp data = upiApps.get(i);
            Logger.debug("resp", "Name: " + data.getDisplayName() + "   Id:" + data.getAppId());
            if (data.getDisplayName().contains("GPay") || data.getDisplayName().contains("Paytm") || data.getDisplayName().contains("PhonePe") || data.getDisplayName().contains("BHIM")) {
                if (!data.getDisplayName().contains("PhonePe Simulator")) {
                    paymentList.add(data);
                }
            }
        }
        ((Activity) context).runOnUiThread(() -> showCashfreeApps(paymentList, txtNoData, recyclerUpiApps, bottomSheetDialog));
    }

    /**
     * The result code is ignored; showing is re-enabled and the status is polled with isStatus
     * true, so the dialog opens and pending results keep polling.
     */
    private void onPhonePeResult(ActivityResult result) {
        Logger.debug("resp", "getResultCode:" + result.getResultCode());
        statusShouldShow = true;
        checkPaymentStatus(true);
    }

    /**
     * Any result other than RESULT_OK keeps the deposit screen open for another attempt.
     */
    private void onPaymentWebResult(ActivityResult result) {
        Logger.debug("resp", "getResultCode:" + result.getResultCode());
        if (result.getResultCode() == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * After returning from app settings, only fine location is checked; without it the settings
     * dialog is shown again.
     */
    private void onLocationPermissionResult(ActivityResult result) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showLocationPermissionDialog(true);
        } else {
            checkGpsAndLocate();
        }
    }

    /**
     * Returning from location settings repeats the GPS check, which shows the dialog again if GPS
     * is still off.
     */
    private void onGpsResult(ActivityResult result) {
        checkGpsAndLocate();
    }

    /**
     * Shows or hides the balance breakdown and switches the arrow icon to match.
     */
    private void toggleBalanceVisibility(View v) {
        if (balLayout.getVisibility() == View.VISIBLE) {
            balLayout.setVisibility(View.GONE);
            balToggleImage.setImageResource(R.drawable.down_round_primary);
        } else {
            balLayout.setVisibility(View.VISIBLE);
            balToggleImage.setImageResource(R.drawable.up_round_primary);
        }
    }

    /**
     * The button label is the state. "Apply" needs a positive amount and a non-empty code; any
     * other label removes the offer, resetting selection, code, message and couponId.
     */
    private void onApplyClicked(View v) {
        if (applyText.getText().toString().equalsIgnoreCase("Apply")) {

            String code = codeEdit.getText().toString().trim();
            amount = AppUtils.parseFloatSafe(amountEdit.getText().toString().trim());
            if (amount <= 0) {
                AppUtils.showWarningSnackbar(context, "Enter Amount");
                return;
            }

            if (!TextUtils.isEmpty(code)) {
                applyOfferCode(code);
            } else {
                AppUtils.showWarningSnackbar(context, "Enter Code");
            }

        } else {
            if (offerList.size() > 0) {
                for (int i = 0; i < offerList.size(); i++) {
                    offerList.get(i).setSelected(false);
                }
                offerAdapter.notifyDataSetChanged();
            }
            codeEdit.setEnabled(true);
            codeMessage.setText("");
            codeEdit.setText("");
            couponId = "";
            applyText.setText("Apply");
        }

    }

    /**
     * set different listeners
     **/
    public void setListeners() {
        // Binds the toolbar, the quick amounts, both payment entry points and the amount watcher;
        // it must run after every view is found in onCreate.
        toolbarBack.setOnClickListener(this::onBackClicked);
        firstTopup.setOnClickListener(this::onAmount100Clicked);
        secondTopup.setOnClickListener(this::onAmount500Clicked);
        thirdTopup.setOnClickListener(this::onAmount1000Clicked);
        fourthTopup.setOnClickListener(this::onAmount10000Clicked);
        fifthTopup.setOnClickListener(this::onAmount100000Clicked);
        recentLayout.setOnClickListener(this::onAddCashClicked);
        addCashButton.setOnClickListener(this::onPayuClicked);

        // Any amount change clears the applied coupon and offer selection, since the server
        // validated the offer against the previous amount.
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (offerList.size() > 0) {
                    for (int i = 0; i < offerList.size(); i++) {
                        offerList.get(i).setSelected(false);
                    }
                    offerAdapter.notifyDataSetChanged();
                }

                codeEdit.setText("");
                codeMessage.setText("");
                couponId = "";

                // An empty amount shows "₹0", disables code entry and refreshes the offer list.
                if (TextUtils.isEmpty(s)) {
                    amountLabel.setText("₹" + "0");
                    codeEdit.setEnabled(false);
                    if (offerList.size() > 0) {
                        Logger.debug("resp", "OfferList 1: " + offerList.size());
                        if (offerList.size() > 0) {
                            bestOfferLayout.setVisibility(View.VISIBLE);
                        } else {
                            bestOfferLayout.setVisibility(View.GONE);
                        }
                        offerAdapter.updateList(offerList);
                        offerAdapter.notifyDataSetChanged();

                    }
                } else {
                    amountLabel.setText("₹" + s);
                    // Code entry is enabled only for a positive amount; "0" leaves it in its
                    // current state.
                    if (AppUtils.parseFloatSafe(s.toString()) > 0) {
                        codeEdit.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Handles legacy results by request code. Code 2 (the field, not the resultCode parameter) is
     * only logged, 100 comes from Easebuzz, and 1007 carries a Paytm response. After these, any
     * result with data is checked for a Cashfree-style bundle.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("resp", "onActivityResult " + resultCode);
        // this.resultCode refers to the field, value 2, not the method parameter of the same name.
        if (requestCode == this.resultCode) {
            if (data != null) {
                Bundle bundle = data.getExtras();

                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        Logger.debug(className, "onActivityResult: " + key + " : " + (bundle.get(key) != null ? bundle.get(key) : "NULL"));
                    }
                }

                Logger.debug(className, "onActivityResult: " + data.getStringExtra("nativeSdkForMerchantMessage")
                        + data.getStringExtra("response"));

            }
        }

        if (requestCode == 100 && data != null) {

            String result = data.getStringExtra("result");
            // A missing result becomes "" and falls through to the generic warning.
            if (result == null) result = "";
            String payment_response = data.getStringExtra("payment_response");

            if (result.equalsIgnoreCase("payment_successfull")) {
                showToastMessage("Payment successfully added to your wallet.");
                finish();
            } else if (result.equalsIgnoreCase("payment_failed")) {
                AppUtils.showErrorSnackbar(context, "Payment failed, Please try again.");
            } else if (result.equalsIgnoreCase("user_cancelled")) {
                AppUtils.showWarningSnackbar(context, "User cancel payment request");
            } else {
                AppUtils.showWarningSnackbar(context, "Something went wrong.");
            }
            Logger.debug(className, "onSuccessResult: " + result + "    " + payment_response);
        }

        if (requestCode == 1007) {

            if (data != null) {
                try {
                    Bundle bundle = data.getExtras();
                    Logger.debug(className, "onActivityResult: " + bundle);
                    for (String key : bundle.keySet()) {
                        Logger.debug(className, "onActivityResult: " + key + " : " + (bundle.get(key) != null ? bundle.get(key) : "NULL"));
                    }

                    String str = data.getStringExtra("response");
                    JSONObject jsonObject = new JSONObject(str);
                    // getString throws when a key is missing; the catch below then skips
                    // submitPaytmTransaction.
                    txStatus = jsonObject.getString("STATUS");
                    if (txStatus.equals("TXN_SUCCESS")) {
                        bankName = jsonObject.getString("BANKNAME");
                        orderId = jsonObject.getString("ORDERID");
                        txAmount = jsonObject.getString("TXNAMOUNT");
                        paymentMode = jsonObject.getString("PAYMENTMODE");
                        bankTxnId = jsonObject.getString("BANKTXNID");
                        currency = jsonObject.getString("CURRENCY");
                        gatewayName = jsonObject.getString("GATEWAYNAME");
                        txnId = jsonObject.getString("TXNID");
                        submitPaytmTransaction();
                    } else {
                        AppUtils.showWarningSnackbar(context, "Something went wrong Try after Some Time");
                    }

                    Logger.debug(className,"onActivityResult: "+data.getStringExtra("nativeSdkForMerchantMessage")
                                +data.getStringExtra("response"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // This check runs for every request code, including those handled above; it acts only when
        // the extras' type is "CashFreeResponse".
        if (data != null) {
            Bundle addCashBundle = data.getExtras();
            Logger.debug("resp", addCashBundle.getString("type", "") + " " + addCashBundle.getString("txStatus", ""));
            if (addCashBundle.getString("type", "").equalsIgnoreCase("CashFreeResponse")) {
                if (addCashBundle.getString("txStatus", "").equalsIgnoreCase("CANCELLED")) {
                    AppUtils.showWarningSnackbar(context, "Transaction Cancelled");
                } else if (addCashBundle.getString("txStatus", "").equalsIgnoreCase("FAILED")) {
                    // A FAILED status shows a warning only when emptyCode equals "web".
                    if (emptyCode.equals("web")) {
                        AppUtils.showWarningSnackbar(context, "Transaction Cancelled");
                    }
                } else if (addCashBundle.getString("txStatus", "").equalsIgnoreCase("SUCCESS")) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("paymentMode", addCashBundle.getString("paymentMode", ""));
                        obj.put("orderId", addCashBundle.getString("orderId", ""));
                        obj.put("txTime", addCashBundle.getString("txTime", ""));
                        obj.put("referenceId", addCashBundle.getString("referenceId", ""));
                        obj.put("signature", addCashBundle.getString("signature", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Shows the Cashfree error message; offer and amount state are left as they are so the user
     * can retry.
     */
    @Override
    public void onPaymentFailure(CFErrorResponse cfErrorResponse, String s) {
        AppUtils.showWarningSnackbar(context, cfErrorResponse.getMessage());
        Logger.debug(className, "onPaymentFailure: " + cfErrorResponse.getMessage() + "    " + s);
    }

    /**
     * s is the Cashfree order id; the server confirms it and credits the wallet.
     */
    @Override
    public void onPaymentVerify(String s) {
        checkCashfreeAmount(s);
    }

    /**
     * Each return to the screen, including coming back from a payment app, reloads balances from
     * the server.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyApp.onScreenChanged(MyApp.ScreenRoute.DEPOSIT);
        fetchUserDetails();

        MyApp.logScreenView(AddDepositActivity.class, "Add Deposit", context);

    }
}
