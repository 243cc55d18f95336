/*
 * Lets the user pick a deposit amount, optionally apply a coupon, pay through one of several
 * gateways, and then see refreshed wallet balances. onViewReady wires the views, loads the
 * remembered payment method and the offer list. The add-cash buttons go through startPayuPayment,
 * which fetches payment settings again and either opens a web payment page or routes to the
 * remembered method or the payment-options sheet. The fields amount, couponId, transactionId and
 * the selected* fields are shared across these steps: the fetch and selection methods write them,
 * and the gateway starters read them. Gateway results come back through activity-result launchers,
 * onActivityResult and the Cashfree checkout callback, and end in a server check plus a balance
 * refresh. A separate permission, GPS and geocoding chain shows blocking dialogs for excluded
 * regions that navigate away.
 */
package com.lannoza.fragment;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.lannoza.activity.PaymentWebActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.model.ContestListMainModel;
import com.lannoza.model.ContestModel;
import com.lannoza.model.NewOfferModel;
import com.lannoza.model.PaymentSettingModel;
import com.lannoza.model.UpdateModel;
import com.lannoza.model.UserModel;
import com.lannoza.session.MyApp;

import app.adapters.CashfreeAppsAdapter;
import app.adapters.OfferAdapter;
import app.adapters.PaymentSettingAdapter;
import app.adapters.UpiAppsAdapter;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;

import app.base.BaseContentFragment;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.FragmentNavigator;
import app.util.Logger;
import app.util.SpacingItemDecoration;

import com.cashfree.pg.api.CFPaymentGatewayService;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CFCheckoutResponseCallback so drop-checkout outcomes reach onPaymentFailure and
 * onPaymentVerify; onViewReady registers this instance with CFPaymentGatewayService before any
 * checkout can start.
 */
public class AddDepositFragment extends BaseContentFragment implements CFCheckoutResponseCallback {
    /**
     * Read by requestLocationPermission and fetchCurrentLocation; it must be assigned before
     * either of them runs, because both call it directly.
     */
    FusedLocationProviderClient locationClient;
    /**
     * Created by initStatusDialog from onViewReady, then reused for every payment status update so
     * that repeated polls refresh the same dialog instead of stacking new ones.
     */
    @Nullable
    private Dialog statusDialog;
    /**
     * amount is the deposit value that every gateway request sends; each payment path reloads it
     * from amountEdit just before use. The balance fields mirror the stored user and are only
     * rewritten by refreshBalances.
     */
    float amount = 0.0f, totalAmount = 0.0f, depositBalance = 0.0f, winningBalance = 0.0f, borrowedBalance = 0.0f, rewardsBalance = 0.0f, bonusBalance = 0.0f;
    /**
     * Overwritten by generateOrderId each time a payment starts, so checkPaymentStatus always asks
     * about the most recently started order.
     */
    public String transactionId = "";
    /**
     * sourceType is only compared with "web" when a CashFreeResponse result arrives; paytmChecksum
     * is only sent by submitTransactionResult.
     */
    private String sourceType = "", redirectTarget = "", paytmChecksum = "";
    /**
     * Filled from the response JSON of request code 1007 only when its STATUS is TXN_SUCCESS, then
     * posted by submitTransactionResult.
     */
    private String txnAmount, gatewayName, bankName, orderId, paymentMode, txnId, bankTxnId, currency, transactionStatus;
    /**
     * Compared against the incoming request code in onActivityResult; a match only logs the result
     * extras and changes nothing else.
     */
    private Integer requestCode = 2;
    /**
     * Rebuilt by resolveCountry for each blocking region dialog; the field is replaced even when
     * the dialog is then skipped because one was already shown.
     */
    AlertDialog.Builder alertDialogBuilder;
    private TextView totalBalanceText, firstTopupButton, secondTopupButton, thirdTopupButton, fourthTopupButton, depositBalanceText, winningBalanceText, borrowedBalanceText, rewardsBalanceText, coinBalanceText;
    private LinearLayout addCashButton, recentLayout, balanceLayout;
    private TextView fifthTopupButton, responsibleText, amountText, recentUpiNameText, codeMessageText, adText, loginText;
    private EditText amountEdit;
    private ImageView recentUpiImage, balanceToggleIcon;
    /**
     * upiPaymentSetting holds the active "upi" entry that showPaymentOptions found.
     * selectedPaymentSetting holds the UPI entry matched from the user's remembered page display.
     * startCashfreePayment takes its endpoint URL from whichever of the two is set, checking
     * upiPaymentSetting first.
     */
    private PaymentSettingModel upiPaymentSetting, selectedPaymentSetting;
    @Nullable
    private PaymentSettingModel.PaymentType selectedPaymentType;
    /**
     * Stays null until the first successful settings fetch; showPaymentOptions uses null as the
     * signal to fetch first and reopen itself afterwards.
     */
    private JSONArray paymentSettingsArray;
    @Nullable
    private UPIApplicationInfo selectedUpiApp;
    @Nullable
    private CFUPIApp selectedCashfreeApp;
    /**
     * An empty couponId means no coupon is applied. The amount watcher and the Remove action clear
     * it, so it only holds an id the server approved for the current amount. initialAmount is the
     * whole-rupee prefill passed in through a constructor.
     */
    private String couponId = "", initialAmount = "";
    /**
     * locationAlertShown limits the region dialog to one showing per fragment instance.
     * statusPending decides whether the status dialog may show and whether a pending status is
     * polled again.
     */
    private boolean locationAlertShown = false, statusPending = true;

    private float pendingAmount = 0f;
    /**
     * Set when a prefill amount exists and cleared whenever a top-up chip replaces the amount.
     */
    private boolean hasPrefilledAmount = false;

    @Nullable
    private RecyclerView offerRecycler;

    /**
     * The offers shown in the list; each entry's selected flag marks which offer matches the
     * coupon currently applied.
     */
    private ArrayList<NewOfferModel> offerList;
    private OfferAdapter offerAdapter;
    private EditText codeEdit;
    private UpdateModel updateModel;
    private LinearLayout bestOfferLayout;
    private TextView applyText;
    /**
     * Returns from the app-details settings screen. The permission is checked again, so the user
     * is asked once more if it is still denied, and location lookup goes ahead if it was granted.
     */
    final ActivityResultLauncher<Intent> locationPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    showLocationPermissionDialog(true);
                } else {
                    checkGpsAndLocateNow();
                }
            }
    );
    /**
     * Returns from the system location settings screen; whatever the result, GPS is checked again
     * and a lookup is tried.
     */
    final ActivityResultLauncher<Intent> gpsSettingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> checkGpsAndLocateNow()
    );
    /**
     * joinFlag records the constructor flag. directJoin becomes true once a join result asks for a
     * direct join, which stops onDestroy from resetting the stored preference.
     */
    private boolean joinFlag = false, directJoin = false;
    /**
     * Copies the "is_join" extra into the contest_direct_join preference; when it is true it also
     * navigates away at once. An OK result without that extra resets the preference to false.
     */
    final ActivityResultLauncher<Intent>  joinResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (result.getData()!=null && result.getData().hasExtra("is_join")){
                        prefs.putBoolean("contest_direct_join",result.getData().getBooleanExtra("is_join",false));
                            if (result.getData().getBooleanExtra("is_join",false)){
                                directJoin = true;
                                navigateCustom();
                            }
                    } else {
                        directJoin = false;
                        prefs.putBoolean("contest_direct_join", false);
                    }

                }
            }
    );
    /**
     * Starts as an empty contest so the plain constructors leave a non-null object; the
     * contest-list constructor fills this same instance field by field.
     */
    private ContestModel.ContestDatum contestDatum = new ContestModel.ContestDatum();

    /**
     * Rounds the requested amount up to whole rupees for the edit box; for example "149.2" parses
     * to 149.2, Math.ceil gives 150.0, and the prefill becomes "150".
     */
    public AddDepositFragment(String amount) {
        initialAmount = String.valueOf((int) Math.ceil(AppUtils.parseFloatSafe(amount)));
    }

    /**
     * Same rounding as above, but it also keeps the join flag and the given contest object itself
     * rather than a copy.
     */
    public AddDepositFragment(String amount, boolean flag, ContestModel.ContestDatum team) {
        initialAmount = String.valueOf((int) Math.ceil(AppUtils.parseFloatSafe(amount)));
        this.joinFlag = flag;
        this.contestDatum = team;
    }

    /**
     * Builds a ContestDatum from a contest-list model by copying each field across, so the rest of
     * the fragment works with one contest type whichever screen opened it.
     */
    public AddDepositFragment(String amount, boolean flag, ContestListMainModel modelMain) {
        initialAmount = String.valueOf((int) Math.ceil(AppUtils.parseFloatSafe(amount)));
        this.joinFlag = flag;
        Logger.debug("compa", "page: " + modelMain.getId());

        contestDatum.setId(modelMain.getId());
        contestDatum.setSeriesName(modelMain.getSeriesName());
        contestDatum.setMatchId(modelMain.getMatchId());
        contestDatum.setIs_pass(modelMain.getIsPass());
        contestDatum.setMatchDate(modelMain.getMatchDate());
        contestDatum.setMatchUniqueId(modelMain.getMatchUniqueId());
        contestDatum.setMatchDisplayType(modelMain.getMatchDisplayType());
        contestDatum.setConDisplayType(modelMain.getConDisplayType());
        contestDatum.setSportId(modelMain.getSportId());
        contestDatum.setConTplId(modelMain.getConTplId());
        contestDatum.setConTplName(modelMain.getConTplName());
        contestDatum.setConTypeId(modelMain.getConTypeId());
        contestDatum.setConTypeName(modelMain.getConTypeName());
        contestDatum.setConTypeDesc(modelMain.getConTypeDesc());
        contestDatum.setConTypeImage(modelMain.getConTypeImage());
        contestDatum.setNoTeamJoin(modelMain.getNoTeamJoin());
        contestDatum.setEntryFee(modelMain.getEntryFee());
        contestDatum.setCommission(modelMain.getCommission());
        contestDatum.setDistributeAmount(modelMain.getDistributeAmount());
        contestDatum.setCommissionAmount(modelMain.getCommissionAmount());
        contestDatum.setTotalWinner(modelMain.getTotalWinner());
        contestDatum.setDefaultBonus(modelMain.getDefaultBonus());
        contestDatum.setMaxTeamBonusUse(modelMain.getMaxTeamBonusUse());
        contestDatum.setIsUnlimited(modelMain.getIsUnlimited());
        contestDatum.setAutoCreate(modelMain.getAutoCreate());
        contestDatum.setConEntryStatus(modelMain.getConEntryStatus());
        contestDatum.setConPlayerEntry(modelMain.getConPlayerEntry());
        contestDatum.setWinningTree(modelMain.getWinningTree());
        contestDatum.setDisplayInList(modelMain.getDisplayInList());
        contestDatum.setMaxJoinTeam(modelMain.getMaxJoinTeam());
        contestDatum.setCreateAt(modelMain.getCreateAt());
        contestDatum.setUpdateAt(modelMain.getUpdateAt());
        contestDatum.setOrderNo(modelMain.getOrderNo());
        contestDatum.setJoinedTeams(modelMain.getJoinedTeams());
        contestDatum.setMyJoinedTeam(modelMain.getMyJoinedTeam());
        contestDatum.setJoinedTeamTempTeamId(modelMain.getJoinedTeamTempTeamId());
        contestDatum.setTotalRank(modelMain.getTotalRank());
        contestDatum.setTotalPoint(modelMain.getTotalPoint());
        contestDatum.setO_entryFee(modelMain.getOEntryFee());
        contestDatum.setO_useBonus(modelMain.getOUseBonus());
        contestDatum.setOffer_date_text(modelMain.getOfferDateText());
        contestDatum.setOfferStart(modelMain.getOfferStart());
        contestDatum.setOfferEnd(modelMain.getOfferEnd());
        contestDatum.setOfferText(modelMain.getOfferText());
        contestDatum.setIs_lb(modelMain.getIsLb());
        contestDatum.setLb_id(modelMain.getLbId());
        contestDatum.setLb_type(modelMain.getLbType());
        contestDatum.setLb_sub_id(modelMain.getLbSubId());
        contestDatum.setOffer_date_text(modelMain.getOfferDateText());
        contestDatum.setIs_2x(modelMain.getIs2x());
        contestDatum.setIs_2x_value(modelMain.getIs2xValue());
        contestDatum.setIs_2x_user_id(modelMain.getIs2xUserId());
        contestDatum.setIs_gadget_text(modelMain.getIsGadgetText());
        contestDatum.setIs_gadget_url(modelMain.getIsGadgetUrl());
        contestDatum.setDefault_bb_coins(modelMain.getDefaultBbCoins());
        contestDatum.setIs_flexi(modelMain.getIsFlexi());
    }

    /**
     * Loads payment settings and restores the user's remembered method from the page display
     * string, which has the form kind#gateway#name, for example "upi#phonepe#gpay" or
     * "all#cashfree#card". The recent-method row and the selected* fields are set from the match;
     * when isFromAddCash is true the options sheet opens once the array has been stored.
     */
    private void fetchPaymentSettings(boolean isFromAddCash) {
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", prefs.getUser().getUserId());
        } catch (JSONException ignored) {
            ignored.printStackTrace();

        }
        Logger.debug(TAG, "getEasebuzzToken: " + body.toString());
        ApiResponseHandler.postJson(context, true, ApiManager.PAYMENT_SETTINGS, body, new ResponseListener() {
            @Override
            public void onItem(JSONObject jsonObject, int itemCount) {
                try {
                    Logger.debug(TAG, "getPaymentData: " + jsonObject.toString());
                    if (jsonObject.optBoolean("status")) {
                        paymentSettingsArray = jsonObject.optJSONArray("payment_settings");
                        String pageDisplay = prefs.getUser().getPageDisplay();
                        Logger.debug(TAG, "pageDisplay: " + pageDisplay);
                        // With no remembered choice, the recent row shows the generic bank icon
                        // and label, and every selection field keeps its current value.
                        if (TextUtils.isEmpty(pageDisplay)) {
                            recentUpiImage.setImageResource(R.drawable.bank_cash);
                            recentUpiNameText.setText("UPI/CARD/OTHER");
                        } else {
                            String[] pageDisplayKey = pageDisplay.split("#");
                            // The key[1] and key[2] reads below expect three parts; a shorter
                            // string throws an index exception that the surrounding catch absorbs,
                            // which leaves the row unchanged.
                            if (pageDisplayKey.length > 0 && paymentSettingsArray.length() > 0) {
                                // The UPI branch first finds the active "upi" setting whose
                                // gateway equals key[1], then matches an installed app by name
                                // through that gateway's SDK.
                                if (pageDisplayKey[0].equalsIgnoreCase("upi")) {
                                    for (int i = 0; i < paymentSettingsArray.length(); i++) {
                                        JSONObject upiObject = paymentSettingsArray.optJSONObject(i);
                                        PaymentSettingModel paymentSetting = gson.fromJson(upiObject.toString(), PaymentSettingModel.class);
                                        if (paymentSetting.getType().equalsIgnoreCase("upi") && paymentSetting.getStatus().equalsIgnoreCase("yes") && paymentSetting.getGateway().equalsIgnoreCase(pageDisplayKey[1])) {
                                            selectedPaymentSetting = paymentSetting;
                                            break;
                                        }
                                    }
                                    if (selectedPaymentSetting != null) {
                                        if (selectedPaymentSetting.getGateway().equalsIgnoreCase("phonepe")) {
                                            // PhonePe.getUpiApps can throw PhonePeInitException;
                                            // the outer catch absorbs it, so the row keeps the
                                            // label it had before.
                                            List<UPIApplicationInfo> installedApps = new ArrayList<>(PhonePe.getUpiApps());
                                            for (int i = 0; i < installedApps.size(); i++) {
                                                UPIApplicationInfo app = installedApps.get(i);
                                                // A case-insensitive substring match against key[2],
                                                // skipping simulator builds; for example the stored
                                                // name "gpay" matches an app called "GPay", and the
                                                // loop stops at the first match.
                                                if (app.getApplicationName().toLowerCase().contains(pageDisplayKey[2].toLowerCase()) && !app.getApplicationName().toLowerCase().contains("PhonePe Simulator".toLowerCase())) {
                                                    recentUpiNameText.setText(app.getApplicationName());
                                                    selectedUpiApp = app;
                                                    if (app.getApplicationName().toLowerCase().contains("GPay".toLowerCase())) {
                                                        recentUpiImage.setImageResource(R.drawable.ic_google_pay_or_tez);
                                                    }
                                                    if (app.getApplicationName().toLowerCase().contains("Paytm".toLowerCase())) {
                                                        recentUpiImage.setImageResource(R.drawable.ic_paytm_logo);
                                                    }
                                                    if (app.getApplicationName().toLowerCase().contains("PhonePe".toLowerCase())) {
                                                        recentUpiImage.setImageResource(R.drawable.phonepe_logo);
                                                    }
                                                    break;
                                                }

                                            }
                                        } else {
                                            // The app list arrives through a callback, so
                                            // selectedCashfreeApp and the icon are set later than
                                            // the rest of this method. The icon comes to this code
                                            // as Base64 text and is decoded into a bitmap here.
                                            CFUPIUtil.getInstalledUPIApps(context, items -> {
                                                for (int i = 0; i < items.size(); i++) {
                                                    CFUPIApp app = items.get(i);
                                                    if (app.getDisplayName().toLowerCase().contains(pageDisplayKey[2].toLowerCase()) && !app.getDisplayName().toLowerCase().contains("PhonePe Simulator".toLowerCase())) {
                                                        byte[] decodedString = Base64.decode(app.getBase64Icon(), Base64.NO_WRAP);
                                                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                                        recentUpiImage.setImageBitmap(decodedByte);
                                                        recentUpiNameText.setText(app.getDisplayName());
                                                        selectedCashfreeApp = app;
                                                        break;
                                                    }

                                                }
                                            });
                                        }
                                    }
                                } else {
                                    // Non-UPI choices are matched against the nested payment types
                                    // of every setting by status, gateway (key[1]) and method
                                    // (key[2]). The break only leaves the inner loop, so when
                                    // several settings contain a match, the last one scanned wins.
                                    selectedPaymentSetting = null;
                                    for (int i = 0; i < paymentSettingsArray.length(); i++) {
                                        JSONObject bankObject = paymentSettingsArray.optJSONObject(i);
                                        PaymentSettingModel paymentSetting = gson.fromJson(bankObject.toString(), PaymentSettingModel.class);
                                        for (int j = 0; j < paymentSetting.getPaymentTypes().size(); j++) {
                                            PaymentSettingModel.PaymentType bankPaymentType = paymentSetting.getPaymentTypes().get(j);
                                            if (bankPaymentType.getStatus().equalsIgnoreCase("yes") && bankPaymentType.getGateway().equalsIgnoreCase(pageDisplayKey[1]) && bankPaymentType.getMethod().equalsIgnoreCase(pageDisplayKey[2])) {
                                                selectedPaymentType = bankPaymentType;
                                                if (bankPaymentType.getMethod().equalsIgnoreCase("upi")) {
                                                    recentUpiImage.setImageResource(R.drawable.ic_upi_icon);
                                                } else {
                                                    recentUpiImage.setImageResource(R.drawable.bank_cash);
                                                }
                                                recentUpiNameText.setText(bankPaymentType.getTitle());
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Lets showPaymentOptions request a fetch when the array is missing and
                        // then reopen itself from here once the data is loaded.
                        if (isFromAddCash) {
                            showPaymentOptions();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onStatus(String message, int status) {

            }
        });
    }

    /**
     * Asks for fine location through Dexter. When granted, it starts periodic high-accuracy
     * updates whose callback geocodes each fix, and also runs an immediate GPS check and one-shot
     * lookup. When denied, it shows the dialog that sends the user to app settings.
     */
    private void requestLocationPermission() {
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                Logger.debug("TAG", "onPermissionsChecked: ");
                LocationRequest locationRequest = LocationRequest.create()
                        .setInterval(36000L)
                        .setFastestInterval(36000L)
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setMaxWaitTime(500);
                locationClient.requestLocationUpdates(locationRequest, createLocationCallback(), Looper.myLooper());
                checkGpsAndLocateNow();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                Logger.debug("TAG", "onPermissionsChecked: ");
                showLocationPermissionDialog(true);
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                // Continuing the request lets the system permission prompt appear without an extra
                // rationale screen of this app's own.
                token.continuePermissionRequest();
            }
        };

        Dexter.withContext(context)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(permissionListener)
                .check();
    }

    private void initStatusDialog() {
        statusDialog = new Dialog(context);
        statusDialog.setContentView(R.layout.payment_status_dialog);
    }

    public AddDepositFragment() {

    }

    /**
     * Checks run in this order: an empty or literal "0" entry counts as missing, then anything
     * that parses to zero or less is invalid, then anything above 1000000 is rejected. So "00"
     * passes the first check but fails the second, and 1000000 is accepted while 1000001 is not.
     */
    private boolean isAmountValid() {
        if (amountEdit.getText().toString().trim().equals("0") || amountEdit.getText().toString().trim().equals("")) {
            AppUtils.showWarningSnackbar(context, "Please enter the amount");
            return false;
        } else if (AppUtils.parseFloatSafe(amountEdit.getText().toString().trim()) <= 0) {
            AppUtils.showWarningSnackbar(context, "Please enter valid amount");
            return false;
        } else if (AppUtils.parseFloatSafe(amountEdit.getText().toString().trim()) > 1000000) {
            AppUtils.showWarningSnackbar(context, "Please enter maximum 10 Lakh amount");
            return false;
        } else {
            return true;
        }
    }

    /**
     * The recent-method row starts payment with isFromRecycler=true, which may open the options
     * sheet. The main add-cash button uses false, replays the remembered method, and only acts
     * when MyApp.isNewCheck() returns true.
     */
    @Override
    public void initContent() {
        firstTopupButton.setOnClickListener(this::setAmount100);
        secondTopupButton.setOnClickListener(this::setAmount500);
        thirdTopupButton.setOnClickListener(this::setAmount1000);
        fourthTopupButton.setOnClickListener(this::setAmount10000);
        fifthTopupButton.setOnClickListener(this::setAmount100000);
        recentLayout.setOnClickListener(this::onAddCashClick);
        addCashButton.setOnClickListener(this::onAddCashWithCheckClick);
    }




    /**
     * The order here matters: offerList is created before the TextWatcher is attached, and the
     * watcher is attached before amountEdit.setText(initialAmount), so the prefill updates the
     * amount label through the watcher. When that prefill fires, offerList is still empty, so the
     * watcher never reaches offerAdapter, which is only created further down.
     */
    @Override
    public void onViewReady(View view) {
        updateModel = prefs.getUpdateModel();

        totalBalanceText = view.findViewById(R.id.total_balance_add_cash);
        firstTopupButton = view.findViewById(R.id.first_topup);
        secondTopupButton = view.findViewById(R.id.second_topup);
        thirdTopupButton = view.findViewById(R.id.third_topup);
        fourthTopupButton = view.findViewById(R.id.fourth_topup);
        fifthTopupButton = view.findViewById(R.id.fifth_topup);
        amountEdit = view.findViewById(R.id.add_amount_edit);
        depositBalanceText = view.findViewById(R.id.deposit_balance);
        winningBalanceText = view.findViewById(R.id.user_bal_winning);
        borrowedBalanceText = view.findViewById(R.id.user_bal_borrowed);
        rewardsBalanceText = view.findViewById(R.id.user_bal_rewards);
        coinBalanceText = view.findViewById(R.id.user_bal_coin);
        addCashButton = view.findViewById(R.id.add_cash_button);
        responsibleText = view.findViewById(R.id.txtResponsible);
        amountText = view.findViewById(R.id.txtAmt);
        recentLayout = view.findViewById(R.id.layRecent);
        recentUpiImage = view.findViewById(R.id.imgResentUpi);
        recentUpiNameText = view.findViewById(R.id.txtResentUpiName);
        loginText = view.findViewById(R.id.txtLoginText);
        adText = view.findViewById(R.id.txtAd);
        adText.setSelected(true);
        offerRecycler = view.findViewById(R.id.recyclerOffer);
        offerRecycler = view.findViewById(R.id.recyclerOffer);
        bestOfferLayout = view.findViewById(R.id.layBestOffer);
        applyText = view.findViewById(R.id.txtApply);
        codeEdit = view.findViewById(R.id.edtCode);
        codeMessageText = view.findViewById(R.id.txtCodeMsg);
        // Coupon codes are forced to upper case as they are typed.
        codeEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        offerList = new ArrayList<>();
        if (!TextUtils.isEmpty(initialAmount)) {
            hasPrefilledAmount = true;
        }
        // Any amount edit drops the applied coupon and clears every offer's highlight, because
        // applyCoupon validated the coupon against the amount that was sent at that time.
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
                codeMessageText.setText("");
                couponId = "";
                // An empty amount shows ₹0 and locks the code box; the offer strip stays visible
                // whenever offers are loaded.
                if (TextUtils.isEmpty(s)) {
                    amountText.setText("₹" + 0);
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
                    amountText.setText("₹" + s);
                    // The code box is only unlocked when the text parses to a positive value, so
                    // an entry such as "0" keeps whatever enabled state it already had.
                    if (AppUtils.parseFloatSafe(s.toString()) > 0) {
                        codeEdit.setEnabled(true);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        // This call fires the watcher above, which sets the amount label and clears any coupon
        // state.
        amountEdit.setText(initialAmount);

        loginText.setText(prefs.getUser().getMobile() + ", " + prefs.getUser().getName());
        balanceToggleIcon = view.findViewById(R.id.imgShowBal);
        balanceLayout = view.findViewById(R.id.layBal);
        // setOnClickListener keeps a single listener, so the assignment further down is the one
        // taps reach; both handlers toggle the same way.
        balanceToggleIcon.setOnClickListener(this::toggleBalanceView);
        initStatusDialog();
        if (!TextUtils.isEmpty(initialAmount)) {
            hasPrefilledAmount = true;
        }
        balanceToggleIcon.setOnClickListener(this::toggleBalanceDetails);
        responsibleText.setVisibility(View.GONE);
        loginText.setText(prefs.getUser().getMobile() + ", " + prefs.getUser().getName());
        initContent();
        initStatusDialog();
        // Registers this fragment as the drop-checkout callback; a CFException here is only
        // printed, and in that case drop-checkout results do not reach onPaymentVerify.
        try {
            CFPaymentGatewayService.getInstance().setCheckoutCallback(this);
        } catch (CFException e) {
            e.printStackTrace();
        }
        applyText.setOnClickListener(this::onApplyClick);

        // Passing false restores the remembered method in the recent row without opening the
        // options sheet.
        fetchPaymentSettings(false);
        codeEdit.setEnabled(true);
        // Offers scroll horizontally and snap one card at a time; the adapter shares offerList, so
        // fetchOffers only needs to add to the list and notify.
        offerRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        offerAdapter = new OfferAdapter(context, offerList, this::applyOffer);
        offerRecycler.setAdapter(offerAdapter);
        offerRecycler.invalidateItemDecorations();
        offerRecycler.addItemDecoration(new SpacingItemDecoration());
        new androidx.recyclerview.widget.LinearSnapHelper().attachToRecyclerView(offerRecycler);
        fetchOffers();
    }


    /**
     * Each top-up chip writes the text, which fires the watcher and clears any coupon, and also
     * sets amount directly; the payment paths read amountEdit again anyway before they start.
     */
    private void setAmount100(View v) {
        hasPrefilledAmount = false;
        amountEdit.setText("100");
        amount = 100.0f;
    }

    private void setAmount500(View v) {
        hasPrefilledAmount = false;
        amountEdit.setText("500");
        amount = 500.0f;
    }

    private void setAmount1000(View v) {
        hasPrefilledAmount = false;
        amountEdit.setText("1000");
        amount = 1000.0f;
    }

    private void setAmount10000(View v) {
        hasPrefilledAmount = false;
        amountEdit.setText("10000");
        amount = 10000.0f;
    }

    private void setAmount100000(View v) {
        hasPrefilledAmount = false;
        amountEdit.setText("100000");
        amount = 100000.0f;

    }

    /**
     * Passing true means that when no "payu" gateway is active, the options sheet opens instead of
     * the remembered method.
     */
    private void onAddCashClick(View v) {
        if (isAmountValid()) {
            startPayuPayment(true);
        }
    }

    /**
     * Replays the remembered method, or opens the sheet through a simulated tap on the recent row
     * when nothing is remembered, but only when MyApp.isNewCheck() allows it.
     */
    private void onAddCashWithCheckClick(View v) {
        if (MyApp.isNewCheck()) {
            if (isAmountValid()) {
                startPayuPayment(false);
            }
        }
    }

    /**
     * Handles three older result styles: request 100 carries an Easebuzz result string, request
     * 1007 carries a JSON "response" with a STATUS field, and any intent whose extras have type
     * CashFreeResponse reports txStatus.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == this.requestCode && intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    Logger.debug(TAG, "onActivityResult: " + key + " : " + ((bundle.get(key) != null) ? bundle.get(key) : "NULL"));
                }
            }
            Logger.debug(TAG, "onActivityResult: " + intent.getStringExtra("nativeSdkForMerchantMessage") + intent.getStringExtra("response"));
        }
        // Request 100 is the code startEasebuzzPayment uses; only "payment_successfull" navigates
        // away, and the other recognised values just show a snackbar.
        if (requestCode == 100) {
            String result = intent.getStringExtra("result");
            String payment_response = intent.getStringExtra("payment_response");
            if (result.equalsIgnoreCase("payment_successfull")) {
                showToast("Payment successfully added to your wallet.");
                navigateCustom();
            } else if (result.equalsIgnoreCase("payment_failed")) {
                AppUtils.showErrorSnackbar(context, "Payment failed, Please try again.");
            } else if (result.equalsIgnoreCase("user_cancelled")) {
                AppUtils.showWarningSnackbar(context, "User cancel payment request");
            } else {
                AppUtils.showWarningSnackbar(context, "Something went wrong.");
            }
            Logger.debug(TAG, "onSuccessResult: " + result + "    " + payment_response);

        }
        if (requestCode == 1007 && intent != null) {
            try {
                // Extract response
                Bundle bundle = intent.getExtras();
                Logger.debug(TAG, "onActivityResult: " + bundle);
                for (String key : bundle.keySet()) {
                    Logger.debug(TAG, "onActivityResult: " + key + " : " + ((bundle.get(key) != null) ? bundle.get(key) : "NULL"));
                }
                String responseString = intent.getStringExtra("response");
                JSONObject response = new JSONObject(responseString);
                transactionStatus = response.getString("STATUS");
                // Only TXN_SUCCESS copies the bank, order and transaction fields and posts them;
                // any other STATUS only warns, and a malformed JSON string is caught and printed.
                if (transactionStatus.equals("TXN_SUCCESS")) {
                    bankName = response.getString("BANKNAME");
                    orderId = response.getString("ORDERID");
                    txnAmount = response.getString("TXNAMOUNT");
                    paymentMode = response.getString("PAYMENTMODE");
                    bankTxnId = response.getString("BANKTXNID");
                    currency = response.getString("CURRENCY");
                    gatewayName = response.getString("GATEWAYNAME");
                    txnId = response.getString("TXNID");
                    submitTransactionResult();
                } else {
                    AppUtils.showWarningSnackbar(context, "Something went wrong Try after Some Time");
                }
                Logger.debug(TAG, "onActivityResult: " + intent.getStringExtra("nativeSdkForMerchantMessage") + intent.getStringExtra("response"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (intent != null) {
            Bundle bundle = intent.getExtras();
            Logger.debug("resp", bundle.getString("type", "") + " " + bundle.getString("txStatus", ""));

            if (bundle.getString("type", "").equalsIgnoreCase("CashFreeResponse")) {
                // A FAILED status is reported as cancelled only when sourceType equals "web";
                // CANCELLED is always reported that way.
                if (bundle.getString("txStatus", "").equalsIgnoreCase("CANCELLED") || (bundle.getString("txStatus", "").equalsIgnoreCase("FAILED") && sourceType.equals("web"))) {
                    AppUtils.showWarningSnackbar(context, "Transaction Cancelled");
                } else if (bundle.getString("txStatus", "").equalsIgnoreCase("SUCCESS")) {
                    JSONObject body = new JSONObject();
                    try {
                        body.put("paymentMode", bundle.getString("paymentMode", ""));
                        body.put("orderId", bundle.getString("orderId", ""));
                        body.put("txTime", bundle.getString("txTime", ""));
                        body.put("referenceId", bundle.getString("referenceId", ""));
                        body.put("signature", bundle.getString("signature", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Posts the stored transaction fields with the current coupon. On success it adds the deposit
     * and bonus the server returns to the saved balances; for example a stored deposit of 50 plus
     * a returned 100 gives 150, and a bonus of 5 plus 10 gives 15. It then recomputes the total
     * and navigates away.
     */
    private void submitTransactionResult() {
        JSONObject body = new JSONObject();
        try {
            body.put("paytmChecksum", paytmChecksum);
            body.put("amount", String.valueOf(amount));
            body.put("user_id", prefs.getUser().getUserId());
            body.put("bankName", bankName);
            body.put("orderId", orderId);
            body.put("paymentMode", paymentMode);
            body.put("bankId", bankTxnId);
            body.put("currency", currency);
            body.put("txnId", txnId);
            body.put("coupon_id", couponId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, true, ApiManager.PAYTM_TRANSACTION, body, new ResponseListener() {
            @Override
            public void onItem(JSONObject jsonObject, int itemCount) {
                try {
                    if (jsonObject.optBoolean("status")) {
                        Toast.makeText(context, "Transaction Success", Toast.LENGTH_LONG).show();
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        float bonus = AppUtils.parseFloatSafe(jsonObject1.optString("bonus"));
                        float deposit = AppUtils.parseFloatSafe(jsonObject1.optString("deposit"));
                        float transactionDepositBal = AppUtils.parseFloatSafe(prefs.getUser().getDepositBal());
                        UserModel user = prefs.getUser();
                        user.setDepositBal(String.valueOf(transactionDepositBal + deposit));
                        user.setBonusBal(String.valueOf(AppUtils.parseFloatSafe(prefs.getUser().getBonusBal()) + bonus));
                        // The total includes rewards only when AppConfig.bonusEnabled is true;
                        // otherwise it is deposit + winnings + borrowed + bonus.
                        user.setTotalBalance(AppConfig.bonusEnabled ? AppUtils.parseFloatSafe(user.getDepositBal()) + AppUtils.parseFloatSafe(user.getWinBal()) + AppUtils.parseFloatSafe(user.getBorrowedBalance()) + AppUtils.parseFloatSafe(user.getRewardsBalance()) + AppUtils.parseFloatSafe(user.getBonusBal()) : AppUtils.parseFloatSafe(user.getDepositBal()) + AppUtils.parseFloatSafe(user.getWinBal()) + AppUtils.parseFloatSafe(user.getBorrowedBalance()) + AppUtils.parseFloatSafe(user.getBonusBal()));
                        prefs.saveUser(user);
                        navigateCustom();
                    } else {
                        Toast.makeText(context, "Something Wrong Please try again", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onStatus(String message, int status) {
                // Any transport-level failure shows a generic toast; the stored balances are left
                // unchanged.
                Toast.makeText(context, "Somthing went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Inflates the deposit layout and sets up the shared base view and toolbar; the views are
     * looked up later in onViewReady.
     */
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_add_deposit, container, false);
        setUpBaseView(root);
        setupToolbar(root,"Deposit Amount",true);
        return root;
    }

    /**
     * Shows or hides the balance breakdown and flips the arrow icon to match the new state.
     */
    private void toggleBalanceView(View v) {
        if (balanceLayout.getVisibility() == View.VISIBLE) {
            balanceLayout.setVisibility(View.GONE);
            balanceToggleIcon.setImageResource(R.drawable.down_round_primary);
        } else {
            balanceLayout.setVisibility(View.VISIBLE);
            balanceToggleIcon.setImageResource(R.drawable.up_round_primary);
        }
    }

    private void toggleBalanceDetails(View v) {
        if (balanceLayout.getVisibility() == View.VISIBLE) {
            balanceLayout.setVisibility(View.GONE);
            balanceToggleIcon.setImageResource(R.drawable.down_round_primary);
        } else {
            balanceLayout.setVisibility(View.VISIBLE);
            balanceToggleIcon.setImageResource(R.drawable.up_round_primary);
        }
    }

    /**
     * Resets the direct-join preference unless a join result has asked for it, so the flag does
     * not outlive this screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!directJoin){
            prefs.putBoolean("contest_direct_join", false);
        }
    }

    /**
     * Recomputes the displayed balances from the stored user. For example deposit 100, winnings
     * 20, borrowed 0, rewards 5 and bonus 10 give a total of 135 when bonusEnabled is true and 130
     * when it is false. The deposit line shows deposit + bonus, here 110.
     */
    private void refreshBalances() {
        // The "00.00" pattern with HALF_UP keeps two integer digits and two decimals, so 7.5
        // prints as "07.50" and 135 as "135.00".
        DecimalFormat decimalFormat = AppUtils.createDecimalFormat("00.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);

        prefs = MyApp.getPrefs();

        depositBalance = AppUtils.parseFloatSafe(prefs.getUser().getDepositBal());
        winningBalance = AppUtils.parseFloatSafe(prefs.getUser().getWinBal());
        borrowedBalance = AppUtils.parseFloatSafe(prefs.getUser().getBorrowedBalance());
        rewardsBalance = AppUtils.parseFloatSafe(prefs.getUser().getRewardsBalance());
        bonusBalance = AppUtils.parseFloatSafe(prefs.getUser().getBonusBal());

        totalAmount = AppConfig.bonusEnabled
                ? depositBalance + winningBalance + borrowedBalance + rewardsBalance + bonusBalance
                : depositBalance + winningBalance + borrowedBalance  + bonusBalance;
        prefs.getUser().setTotalBalance(totalAmount);

        totalBalanceText.setText("₹" + decimalFormat.format(totalAmount));
        depositBalanceText.setText(context.getResources().getString(R.string.rs) + decimalFormat.format(depositBalance+bonusBalance));
        winningBalanceText.setText(context.getResources().getString(R.string.rs) + decimalFormat.format(winningBalance));
        borrowedBalanceText.setText(context.getResources().getString(R.string.rs) + decimalFormat.format(borrowedBalance));
        rewardsBalanceText.setText(context.getResources().getString(R.string.rs) + decimalFormat.format(rewardsBalance));
    }

    /**
     * Drop-checkout failure: the gateway message is shown and nothing is posted to the server.
     */
    @Override
    public void onPaymentFailure(@NonNull CFErrorResponse cfErrorResponse, @NonNull String orderId) {
        AppUtils.showWarningSnackbar(context, cfErrorResponse.getMessage());
        Logger.debug(TAG, "onPaymentFailure: " + cfErrorResponse.getMessage() + "    " + orderId);

    }

    /**
     * Drop-checkout completion is not trusted on its own; the order is checked with the server,
     * which credits the wallet.
     */
    @Override
    public void onPaymentVerify(@NonNull String orderId) {
        checkCashfreeAmount(orderId);

    }

    /**
     * Reloads the user profile, saves it with a recomputed total when status is true, and
     * refreshes the balance views on both success and transport failure, so the screen always
     * shows at least the stored values.
     */
    private void fetchUserDetails() {
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", prefs.getUser().getUserId());
            body.put("token_no", prefs.getUser().getTokenNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, true, ApiManager.USER_DETAIL, body, new ResponseListener() {
            @Override
            public void onItem(JSONObject jsonObject, int itemCount) {
                Logger.debug(TAG, "USER USER_DETAIL: " + jsonObject.toString());

                if (jsonObject.optBoolean("status")) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    UserModel userModel = gson.fromJson(data.toString(), UserModel.class);
                    userModel.setTotalBalance(AppConfig.bonusEnabled
                            ? AppUtils.parseFloatSafe(userModel.getDepositBal())
                            + AppUtils.parseFloatSafe(userModel.getWinBal())
                            + AppUtils.parseFloatSafe(userModel.getBorrowedBalance())
                            + AppUtils.parseFloatSafe(userModel.getRewardsBalance())
                            + AppUtils.parseFloatSafe(userModel.getBonusBal())
                            : AppUtils.parseFloatSafe(userModel.getDepositBal())
                            + AppUtils.parseFloatSafe(userModel.getWinBal())
                            + AppUtils.parseFloatSafe(userModel.getBorrowedBalance())
                            + AppUtils.parseFloatSafe(userModel.getBonusBal()));
                    prefs.saveUser(userModel);
                }
                refreshBalances();
            }

            @Override
            public void onStatus(String message, int status) {
                refreshBalances();
            }
        });
    }

    /**
     * Profile reload happens only when this fragment is on top of the navigator stack; an empty
     * stack throws EmptyStackException, which is caught, so no reload happens then.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyApp.onScreenChanged(MyApp.ScreenRoute.DEPOSIT);
        MyApp.logScreenView(AddDepositFragment.class, "Add Deposit Fragment", context);

        try {
            Fragment currentFragment = FragmentNavigator.backStack.peek();
            if (currentFragment instanceof AddDepositFragment) {
                fetchUserDetails();
            }
        } catch (EmptyStackException ignored) {
            ignored.printStackTrace();
        }
    }


    /**
     * Routes a chosen payment type. A method of "easebuzz" is checked first, then a "phonepe"
     * gateway opens the pay page, and everything else goes to the Cashfree order flow. Picks made
     * from the sheet are remembered as "all#gateway#method".
     */
    public void startPaymentByType(PaymentSettingModel.PaymentType paymentType, boolean isFromRecycler) {
        if (isFromRecycler) {

            updatePageDisplay("all#" + paymentType.getGateway() + "#" + paymentType.getMethod());

        }

        if (paymentType.getMethod().equalsIgnoreCase("easebuzz")) {
            startEasebuzzPayment();
        } else if (paymentType.getGateway().equalsIgnoreCase("phonepe")) {
            startPhonePeCheckout("PAY_PAGE", "");
        } else {
            startCashfreePayment(paymentType.getMethod(), null, paymentType);
        }
    }

    /**
     * Result of the PhonePe intent goes to onPhonePeResult, which asks the server for the status.
     */
    final ActivityResultLauncher<Intent> phonePeLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onPhonePeResult
    );

    /**
     * A dialog that cannot be cancelled, whose only button opens location settings;
     * gpsSettingsLauncher checks again on return.
     */
    public void showGpsDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("Enable GPS");
        alertDialogBuilder.setMessage("To continue deposit, we need to ensure that you're not from a restricted state.")
                .setPositiveButton("Enable", this::onGpsEnableClick);
        alertDialogBuilder.create().show();
    }

    /**
     * showSettings=true sends the user to the app's settings page; false runs the in-app
     * permission request again.
     */
    public void showLocationPermissionDialog(boolean showSettings) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("Allow location permission");
        alertDialogBuilder.setMessage("To continue deposit, we need to ensure that you're not from a restricted state.")
                .setPositiveButton("Allow", (dialog, which) -> onLocationPermissionDialogClick(showSettings, dialog, which));
        alertDialogBuilder.create().show();
    }

    /**
     * Returns quietly unless fine or coarse location is granted. The token it passes never reports
     * cancellation. The success listener is tied to the activity, so Play services drops it when
     * that activity stops.
     */
    public void fetchCurrentLocation() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationClient.getCurrentLocation(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, new CancellationToken() {
            @Override
            public boolean isCancellationRequested() {
                return false;
            }

            @NonNull
            @Override
            public CancellationToken onCanceledRequested(@NonNull OnTokenCanceledListener onTokenCanceledListener) {
                return null;
            }
        }).addOnSuccessListener((Activity) context, this::onLocationReceived);
    }

    /**
     * A disabled GPS provider only triggers the enable dialog; the one-shot lookup runs only when
     * GPS is already on.
     */
    private void checkGpsAndLocateNow() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled) {
            showGpsDialog();
        } else {
            fetchCurrentLocation();
        }
    }

    private void onLocationPermissionDialogClick(boolean showSettings, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (showSettings) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            locationPermissionLauncher.launch(intent);
        } else {
            requestLocationPermission();
        }
    }

    /**
     * The label text is the state: "Apply" validates the amount and code and sends them, while any
     * other label (it becomes "Remove" after success) clears the coupon, unlocks the box and
     * resets the highlights.
     */
    private void onApplyClick(View view) {
        if (applyText.getText().toString().equalsIgnoreCase("Apply")) {
            String codeName = codeEdit.getText().toString().trim();
            amount = AppUtils.parseFloatSafe(amountEdit.getText().toString().trim());
            if (amount <= 0) {
                AppUtils.showWarningSnackbar(context, "Enter Amount");
            } else if (TextUtils.isEmpty(codeName)) {
                AppUtils.showWarningSnackbar(context, "Enter Code");
            } else {
                applyCoupon(codeName);
            }
        } else {
            if (offerList.size() > 0) {
                for (int i = 0; i < offerList.size(); i++) {
                    offerList.get(i).setSelected(false);
                }
                offerAdapter.notifyDataSetChanged();
            }
            codeEdit.setEnabled(true);
            codeMessageText.setText("");
            codeEdit.setText("");
            couponId = "";
            applyText.setText("Apply");
        }
    }

    /**
     * Tapping an offer fills the code box and applies that offer's code, but only once a positive
     * amount is entered.
     */
    private void applyOffer(NewOfferModel data) {
        amount = AppUtils.parseFloatSafe(amountEdit.getText().toString().trim());
        if (amount <= 0) {
            AppUtils.showWarningSnackbar(context, "Enter Amount");
        } else {
            codeEdit.setText(data.getCode());
            applyCoupon(data.getCode());
        }

    }

    /**
     * Sends the code with the current amount. Success stores the coupon id, locks the box,
     * switches the label to Remove and highlights the offer whose code matches without regard to
     * case. Failure clears all of that. The server's msg is shown in either case, in green for
     * success and red for failure.
     */
    private void applyCoupon(String code) {
        try {
            JSONObject object = new JSONObject();
            object.put("user_id", prefs.getUser().getUserId());
            object.put("code", code);
            object.put("amount", amount);
            ApiResponseHandler.postJson(context, true, ApiManager.APPLY_OFFER, object, new ResponseListener() {
                @Override
                public void onItem(JSONObject jsonObject, int itemCount) {
                    Logger.debug("resp", "getOfferData: " + jsonObject);
                    if (jsonObject.optBoolean("status")) {
                        JSONObject object = jsonObject.optJSONObject("data");
                        codeMessageText.setTextColor(context.getResources().getColor(R.color.green));
                        codeEdit.setEnabled(false);
                        applyText.setText("Remove");
                        couponId = object.optString("id");
                        if (offerList.size() > 0) {
                            for (int i = 0; i < offerList.size(); i++) {
                                offerList.get(i).setSelected(code.equalsIgnoreCase(offerList.get(i).getCode()));
                            }
                            offerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        codeMessageText.setTextColor(context.getResources().getColor(R.color.red));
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
                    codeMessageText.setText(jsonObject.optString("msg"));

                }

                @Override
                public void onStatus(String message, int status) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite its name, this is the entry point for every add-cash tap. It builds a fresh "PU"
     * order id, fetches settings for the current amount, and prefers the first active "payu"
     * gateway, which opens in the web activity. Otherwise it follows the sheet or
     * remembered-method routes below.
     */
    private void startPayuPayment(boolean isFromRecycler) {

        amount = AppUtils.parseFloatSafe(getTrimmedText(amountEdit));
        transactionId = generateOrderId("pu");
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", prefs.getUser().getUserId());
            body.put("amount", amount);
        } catch (JSONException ignored) {

            ignored.printStackTrace();

        }
        Logger.debug(TAG, "checkPayuData: " + body.toString());
        ApiResponseHandler.postJson(context, true, ApiManager.PAYMENT_SETTINGS, body, new ResponseListener() {
            @Override
            public void onItem(JSONObject jsonObject, int itemCount) {
                try {
                    Logger.debug(TAG, "getPaymentData: " + jsonObject.toString());
                    if (jsonObject.optBoolean("status")) {
                        JSONArray paymentArray = jsonObject.optJSONArray("payment_settings");
                        PaymentSettingModel filteredPayment = null;
                        if (paymentArray != null) {
                            for (int i = 0; i < paymentArray.length(); i++) {
                                JSONObject paymentObject = paymentArray.optJSONObject(i);
                                PaymentSettingModel paymentSetting = gson.fromJson(paymentObject.toString(), PaymentSettingModel.class);

                                if (paymentSetting.getStatus().equalsIgnoreCase("yes") && paymentSetting.getGateway().equalsIgnoreCase("payu")) {
                                    filteredPayment = paymentSetting;
                                    break;
                                }
                            }
                        }
                        if (filteredPayment != null) {
                            UserModel user = prefs.getUser();
                            // Query values are joined directly onto the gateway URL; a float
                            // amount prints with a decimal point, so 500 becomes
                            // "...&amount=500.0&phone_no=...".
                            String paymentUrl = filteredPayment.getUrl() + "?user_id=" + user.getUserId() + "&amount=" + amount + "&phone_no=" + user.getMobile() + "&email_id=" + user.getEmail();
                            paymentWebLauncher.launch(new Intent(context, PaymentWebActivity.class).putExtra("payment_url", paymentUrl).putExtra("order_id", transactionId).putExtra("success_url", filteredPayment.getSuccessUrl()).putExtra("fail_url", filteredPayment.getFailUrl()).putExtra("orderAmount", String.valueOf(amount)).putExtra("isDisplayBlock", filteredPayment.getDisplayBlock()));

                        } else if (isFromRecycler) {
                            if (isAmountValid()) {
                                if (AppConfig.useInputAmount) {
                                    amount = AppUtils.parseFloatSafe(getTrimmedText(amountEdit));
                                } else {
                                    amount = AppUtils.parseFloatSafe(getTrimmedText(amountEdit));
                                }
                                showPaymentOptions();
                            }
                        } else {
                            // The main button replays the remembered UPI app through its gateway.
                            // If the app has not been resolved, it taps the recent row, which
                            // re-enters this method with isFromRecycler=true and opens the sheet.
                            if (selectedPaymentSetting != null) {
                                if (selectedPaymentSetting.getGateway().equalsIgnoreCase("phonepe")) {
                                    if (selectedUpiApp != null) {
                                        if (isAmountValid()) {
                                            amount = AppUtils.parseFloatSafe(getTrimmedText(amountEdit));
                                            startPhonePeCheckout("UPI_INTENT", selectedUpiApp.getPackageName());
                                        }
                                    } else {
                                        recentLayout.performClick();
                                    }

                                } else {
                                    if (selectedCashfreeApp != null) {
                                        if (isAmountValid()) {
                                            amount = AppUtils.parseFloatSafe(getTrimmedText(amountEdit));
                                            startCashfreePayment("upi", selectedCashfreeApp, null);
                                        }
                                    } else {
                                        recentLayout.performClick();
                                    }
                                }
                            } else {
                                // A remembered non-UPI method is replayed with
                                // isFromRecycler=false so the page display is not posted again;
                                // with nothing remembered, the sheet opens.
                                if (selectedPaymentType != null) {
                                    if (isAmountValid()) {
                                        amount = AppUtils.parseFloatSafe(getTrimmedText(amountEdit));
                                        startPaymentByType(selectedPaymentType, false);
                                    }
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
            public void onStatus(String message, int status) {

            }
        });
    }

    private void showToast(String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * Reverse-geocodes one fix to its country and state. A country other than India, or one of six
     * listed Indian states, gets a dialog that cannot be cancelled and navigates away. Geocoder
     * lookup failures (IOException) and empty results end silently.
     */
    private void resolveCountry(LatLng latLng) {
        Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            String myCountry = addresses.get(0).getCountryName();
            String myState = addresses.get(0).getAdminArea();
            System.out.println(myCountry + "  " + myState);
            if (myCountry.equalsIgnoreCase("India")) {
                if (myState.equalsIgnoreCase("Andhra Pradesh") || myState.equalsIgnoreCase("Telangana") || myState.equalsIgnoreCase("Odisha") || myState.equalsIgnoreCase("Assam") || myState.equalsIgnoreCase("Nagaland") || myState.equalsIgnoreCase("Meghalaya")) {
                    alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setCancelable(false);

                    // set the message to display
                    alertDialogBuilder.setMessage("Currently the fantasy service are not provided in your state (Restricted States Andhra Pradesh, Assam, Nagaland, Odisha, Sikkim or Telangana)")
                            .setPositiveButton("OK", (dialog, which) -> onRestrictedStateDialogOk(dialog, which));

                    // Checked after the builder is made but before showing, so only the first
                    // match per fragment produces a dialog; repeated location updates are ignored
                    // after that.
                    if (locationAlertShown) {
                        return;
                    }
                    // Showing a dialog on a finishing activity is avoided; in that case
                    // locationAlertShown stays false, so a later fix can still show it.
                    if (!((Activity) context).isFinishing()) {
                        // show alert
                        locationAlertShown = true;
                        AlertDialog alert = alertDialogBuilder.create();
                        alert.show();

                    }
                }
            } else {
                alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setMessage("Currently the fantasy service are not provided in your country").setPositiveButton("OK", (dialog, which) -> onCountryDialogOk(dialog, which));
                if (locationAlertShown) {
                    return;
                }

                if (!((Activity) context).isFinishing()) {
                    // show alert
                    locationAlertShown = true;
                    AlertDialog alert = alertDialogBuilder.create();
                    alert.show();
                }
            }


        } catch (IOException e) {

        }

    }

    /**
     * Both region dialogs dismiss themselves and then leave the deposit screen through
     * navigateCustom.
     */
    private void onRestrictedStateDialogOk(DialogInterface dialog, int which) {
        dialog.dismiss();
        navigateCustom();
    }

    private void onCountryDialogOk(DialogInterface dialog, int which) {
        dialog.dismiss();
        navigateCustom();
    }

    /**
     * Opens the system location settings; gpsSettingsLauncher checks the provider again on return.
     */
    private void onGpsEnableClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        gpsSettingsLauncher.launch(callGPSSettingIntent);
    }

    /**
     * getCurrentLocation can report a null location, for example when no fix is available; in that
     * case nothing is geocoded.
     */
    private void onLocationReceived(Location location) {
        if (location != null) {
            LatLng MyLocation1 = new LatLng(location.getLatitude(), location.getLongitude());
            Logger.debug("resp", "MyLocation1: " + MyLocation1.latitude + "  " + MyLocation1.longitude);
            resolveCountry(MyLocation1);
        }
    }

    /**
     * Maps a server status code onto the shared dialog: PAYMENT_SUCCESS is success, PAYMENT_ERROR
     * and unknown codes are failure, and PAYMENT_PENDING or RES_BLANK are pending with an
     * explanatory line. The dialog is only brought up when isFromTopup is true.
     */
    private void updatePaymentStatus(String status, boolean isFromTopup) {

        if (statusDialog != null) {
            if (!statusDialog.isShowing() && isFromTopup) {
                showStatusDialog();
            }
        }
        ImageView statusImage = statusDialog.findViewById(R.id.imgStatus);
        TextView statusText = statusDialog.findViewById(R.id.txtTitle);
        TextView statusMessageText = statusDialog.findViewById(R.id.txtTransId);
        Button closeButton = statusDialog.findViewById(R.id.btnClose);

        if (status.equalsIgnoreCase("PAYMENT_SUCCESS")) {
            statusImage.setImageResource(R.drawable.transaction_success_icon);
            statusText.setText("Transaction Success");
            statusMessageText.setVisibility(View.GONE);
        } else if (status.equalsIgnoreCase("PAYMENT_ERROR")) {
            statusImage.setImageResource(R.drawable.transaction_fail_icon);
            statusText.setText("Transaction Failed");
            statusMessageText.setVisibility(View.GONE);
        } else if (status.equalsIgnoreCase("PAYMENT_PENDING") || status.equalsIgnoreCase("RES_BLANK")) {
            statusImage.setImageResource(R.drawable.transaction_pending_icon);
            statusText.setText("Transaction Pending");
            statusMessageText.setVisibility(View.VISIBLE);
        } else {
            statusImage.setImageResource(R.drawable.transaction_fail_icon);
            statusText.setText("Transaction Failed");
            statusMessageText.setVisibility(View.GONE);
        }
        statusMessageText.setText("If your transaction is success, we will automatic update in your wallet.");
        closeButton.setOnClickListener(this::onStatusDialogClose);


        // While the code stays pending and statusPending is true, the server is polled again as
        // soon as each response arrives. The loop stops on any other code, or when closing the
        // dialog sets statusPending to false.
        if ((status.equalsIgnoreCase("PAYMENT_PENDING") || status.equalsIgnoreCase("RES_BLANK")) && statusPending) {
            checkPaymentStatus(isFromTopup);
        }
    }

    /**
     * Clearing statusPending before dismissing stops the polling loop and keeps showStatusDialog
     * from reopening the dialog.
     */
    private void onStatusDialogClose(View view) {
        statusPending = false;
        statusDialog.dismiss();
        navigateCustom();
    }

    /**
     * Asks about the current transactionId without a loader; a transport failure is ignored, which
     * also ends any polling chain.
     */
    private void checkPaymentStatus(boolean isFromTopup) {
        JSONObject body = new JSONObject();
        try {
            body.put("trans_id", transactionId);
            body.put("user_id", prefs.getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("resp", "checkStatus:" + body);
        ApiResponseHandler.postJson(context, false, ApiManager.CHECK_PAYMENT_STATUS, body, new ResponseListener() {
            @Override
            public void onItem(JSONObject jsonObject, int itemCount) {
                Logger.debug("resp", "checkStatus:" + jsonObject);

                updatePaymentStatus(jsonObject.optString("code"), isFromTopup);
            }

            @Override
            public void onStatus(String message, int status) {

            }
        });
    }

    /**
     * Saves the user's chosen method on the server, then stores it locally and reloads settings so
     * the recent row shows the new choice; a transport failure only refreshes the balances.
     */
    private void updatePageDisplay(String pageDisplay) {
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", prefs.getUser().getUserId());
            body.put("page_display", pageDisplay);

        } catch (JSONException ignored) {
            ignored.printStackTrace();

        }
        Logger.debug(TAG, "USER USER_DETAIL Param: " + body.toString());
        ApiResponseHandler.postJson(context, false, ApiManager.UPDATE_PAGE_DISPLAY, body, new ResponseListener() {
            @Override
            public void onItem(JSONObject jsonObject, int itemCount) {
                Logger.debug(TAG, "USER USER_DETAIL: " + jsonObject.toString());

                if (jsonObject.optBoolean("status")) {
                    UserModel user = prefs.getUser();
                    user.setPageDisplay(pageDisplay);
                    prefs.saveUser(user);
                    MyApp.getPrefs().saveUser(user);
                    fetchPaymentSettings(false);
                }
            }

            @Override
            public void onStatus(String message, int status) {
                refreshBalances();
            }
        });
    }

    /**
     * Gets signed request data from the server for a PhonePe payment under a new "PF" order id.
     * The amount is sent multiplied by 100, so 250.0 is sent as 25000.0. PAY_PAGE is used with an
     * empty target app, and UPI_INTENT with a specific app package.
     */
    private void startPhonePeCheckout(String instrumentType, String targetApp) {
        JSONObject body = new JSONObject();
        transactionId = generateOrderId("pf");
        try {
            body.put("deviceOS", "ANDROID");
            body.put("targetApp", targetApp);
            body.put("paymentInstrumentType", instrumentType);
            body.put("trans_id", transactionId);
            body.put("amount", amount * 100.0f);
            body.put("user_id", prefs.getUser().getUserId());
            body.put("mobile_number", prefs.getUser().getMobile());
            body.put("coupon_id", couponId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("resp", "generateCheckSum:" + body);
        ApiResponseHandler.postJson(context, true, ApiManager.PHONEPE_CHECKSUM, body, new ResponseListener() {
            @Override
            public void onItem(JSONObject jsonObject, int itemCount) {
                Logger.debug("resp", "generateCheckSum:" + jsonObject);
                if (jsonObject.optBoolean("status")) {
                    String base64 = jsonObject.optString("base64");
                    String checksum = jsonObject.optString("checksum");
                    startPhonePeIntent(base64, checksum, targetApp);
                } else {
                    showToast(jsonObject.optString("msg"));
                }
            }

            @Override
            public void onStatus(String message, int status) {

            }
        });
    }

    /**
     * The Cashfree SDK returns the installed apps through a callback; the filtering and drawing
     * continue in filterCashfreeUpiApps.
     */
    private void loadInstalledUpiApps(BottomSheetDialog dialog) {
        RecyclerView upiRecyclerView = dialog.findViewById(R.id.recyclerUpiApps);
        TextView noDataTextView = dialog.findViewById(R.id.txtNoData);
        ArrayList<CFUPIApp> installedCfUpiApps = new ArrayList<>();
        CFUPIUtil.getInstalledUPIApps(context, items -> filterCashfreeUpiApps(dialog, installedCfUpiApps, noDataTextView, upiRecyclerView, items));
    }

    /**
     * Keeps apps whose names contain the listed labels; the match is case-sensitive, so "amazon"
     * must appear in lower case. Simulator builds are dropped. An SDK initialisation failure is
     * rethrown as a RuntimeException.
     */
    private void loadPhonePeUpiApps(BottomSheetDialog dialog) {
        RecyclerView upiRecyclerView = dialog.findViewById(R.id.recyclerUpiApps);
        TextView noDataTextView = dialog.findViewById(R.id.txtNoData);
        List<UPIApplicationInfo> installedUpiApps = null;
        try {
            installedUpiApps = new ArrayList<>(PhonePe.getUpiApps());

            ArrayList<UPIApplicationInfo> upis = new ArrayList<>();
            for (int i = 0; i < installedUpiApps.size(); i++) {
                UPIApplicationInfo app = installedUpiApps.get(i);
                if (app.getApplicationName().contains("GPay") || app.getApplicationName().contains("Paytm") || app.getApplicationName().contains("PhonePe")
                        || app.getApplicationName().contains("BHIM") || app.getApplicationName().contains("amazon")) {

                    if (!app.getApplicationName().contains("PhonePe Simulator")) {
                        upis.add(app);
                    }

                }

            }
            ((Activity) context).runOnUiThread(() -> showPhonePeUpiApps(upis, noDataTextView, upiRecyclerView, dialog));
        } catch (PhonePeInitException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Dismisses the sheet, remembers the app as "upi#phonepe#<lower-case name>", and starts an
     * intent payment aimed at that app's package.
     */
    private void onPhonePeUpiAppSelected(BottomSheetDialog dialog, UPIApplicationInfo upiApp) {
        dialog.dismiss();
        updatePageDisplay("upi#phonepe#" + upiApp.getApplicationName().toLowerCase());
        startPhonePeCheckout("UPI_INTENT", upiApp.getPackageName());
    }

    /**
     * An empty filtered list shows the no-data label instead of the app strip.
     */
    private void showPhonePeUpiApps(ArrayList<UPIApplicationInfo> upis, TextView noDataTextView, RecyclerView upiRecyclerView, BottomSheetDialog dialog) {
        if (upis.size() > 0) {
            noDataTextView.setVisibility(View.GONE);
            upiRecyclerView.setVisibility(View.VISIBLE);
            UpiAppsAdapter adapter = new UpiAppsAdapter(upis, context, upiApp -> onPhonePeUpiAppSelected(dialog, upiApp));
            upiRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            upiRecyclerView.setAdapter(adapter);
        } else {
            noDataTextView.setVisibility(View.VISIBLE);
            upiRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * The same case-sensitive name filter as the PhonePe list, without the lower-case "amazon"
     * entry. Drawing is posted to the UI thread because this runs inside the SDK callback.
     */
    private void filterCashfreeUpiApps(BottomSheetDialog dialog, ArrayList<CFUPIApp> installedCfUpiApps, TextView noDataTextView, RecyclerView upiRecyclerView, ArrayList<CFUPIApp> items) {

        for (int i = 0; i < items.size(); i++) {
            CFUPIApp app = items.get(i);
            Logger.debug("resp", "Name: " + app.getDisplayName() + "   Id:" + app.getAppId());

            if (app.getDisplayName().contains("GPay") || app.getDisplayName().contains("Paytm") || app.getDisplayName().contains("PhonePe") || app.getDisplayName().contains("BHIM")) {

                if (!app.getDisplayName().contains("PhonePe Simulator")) {
                    installedCfUpiApps.add(app);
                }

            }
        }

        ((Activity) context).runOnUiThread(() -> showCashfreeUpiApps(installedCfUpiApps, noDataTextView, upiRecyclerView, dialog));
    }

    /**
     * Remembers the app as "upi#cashfree#<lower-case name>", then creates a Cashfree order and
     * pays by UPI intent through it.
     */
    private void onCashfreeUpiAppSelected(BottomSheetDialog dialog, CFUPIApp app) {
        dialog.dismiss();
        updatePageDisplay("upi#cashfree#" + app.getDisplayName().toLowerCase());
        startCashfreePayment("upi", app, null);
    }

    /**
     * Binds the filtered Cashfree apps to the horizontal strip, or shows the no-data label when
     * none remain.
     */
    private void showCashfreeUpiApps(ArrayList<CFUPIApp> installedCfUpiApps, TextView noDataTextView, RecyclerView upiRecyclerView, BottomSheetDialog dialog) {
        if (installedCfUpiApps.size() > 0) {
            noDataTextView.setVisibility(View.GONE);
            upiRecyclerView.setVisibility(View.VISIBLE);
            CashfreeAppsAdapter adapter = new CashfreeAppsAdapter(installedCfUpiApps, context, app -> onCashfreeUpiAppSelected(dialog, app));
            upiRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            upiRecyclerView.setAdapter(adapter);
        } else {
            noDataTextView.setVisibility(View.VISIBLE);
            upiRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Launches the PhonePe app with the signed payload. statusPending is set to false before the
     * immediate status check, so that check runs once and neither shows the dialog nor polls
     * again. onPhonePeResult turns polling back on when the user returns.
     */
    private void startPhonePeIntent(String base64, String checksum, String targetApp) {
        B2BPGRequest b2BPGRequest = new B2BPGRequestBuilder()
                .setData(base64)
                .setChecksum(checksum)
                .setUrl("/pg/v1/pay")
                .build();
        try {
            Intent intent = PhonePe.getImplicitIntent(context, b2BPGRequest, targetApp);
            phonePeLauncher.launch(intent);
            statusPending = false;
            checkPaymentStatus(false);
        } catch (PhonePeInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts drop checkout with the session and order id from the server. card, netbanking and
     * wallet each enable one mode. "cashfree" enables each mode that appears in the server's
     * allowdata list. Any other value adds no mode to the builder.
     */
    private void startCashfreeCheckout(JSONObject body, String selectedPaymentMode) {
        try {
            CFSession cfSession = new CFSession.CFSessionBuilder().setEnvironment(CFSession.Environment.PRODUCTION).setPaymentSessionID(body.optString("payment_session_id")).setOrderId(body.optString("order_id")).build();
            JSONArray allowdata = body.optJSONArray("allowdata");

            ArrayList<String> allowedPaymentModes = new ArrayList<>();
            for (int i = 0; i < allowdata.length(); i++) {
                allowedPaymentModes.add(allowdata.optString(i));
            }

            CFPaymentComponent.CFPaymentComponentBuilder paymentComponent = new CFPaymentComponent.CFPaymentComponentBuilder();

            if (selectedPaymentMode.equalsIgnoreCase("card")) {
                paymentComponent.add(CFPaymentComponent.CFPaymentModes.CARD);
            } else if (selectedPaymentMode.equalsIgnoreCase("netbanking")) {
                paymentComponent.add(CFPaymentComponent.CFPaymentModes.NB);
            } else if (selectedPaymentMode.equalsIgnoreCase("wallet")) {
                paymentComponent.add(CFPaymentComponent.CFPaymentModes.WALLET);
            } else if (selectedPaymentMode.equalsIgnoreCase("cashfree")) {
                if (allowedPaymentModes.contains("card")) {
                    paymentComponent.add(CFPaymentComponent.CFPaymentModes.CARD);
                }
                if (allowedPaymentModes.contains("paylater")) {
                    paymentComponent.add(CFPaymentComponent.CFPaymentModes.PAY_LATER);
                }
                if (allowedPaymentModes.contains("wallet")) {
                    paymentComponent.add(CFPaymentComponent.CFPaymentModes.WALLET);
                }
                if (allowedPaymentModes.contains("emi")) {
                    paymentComponent.add(CFPaymentComponent.CFPaymentModes.EMI);
                }
                if (allowedPaymentModes.contains("netbanking")) {
                    paymentComponent.add(CFPaymentComponent.CFPaymentModes.NB);
                }
                if (allowedPaymentModes.contains("upi")) {
                    paymentComponent.add(CFPaymentComponent.CFPaymentModes.UPI);
                }
            }


            CFTheme cfTheme = new CFTheme.CFThemeBuilder().setNavigationBarBackgroundColor("#01579B").setNavigationBarTextColor("#ffffff").setButtonBackgroundColor("#01579B").setButtonTextColor("#ffffff").setPrimaryTextColor("#000000").setSecondaryTextColor("#000000").build();

            CFDropCheckoutPayment cfDropCheckoutPayment = new CFDropCheckoutPayment.CFDropCheckoutPaymentBuilder().setSession(cfSession).setCFUIPaymentModes(paymentComponent.build()).setCFNativeCheckoutUITheme(cfTheme).build();
            CFPaymentGatewayService.getInstance().doPayment(context, cfDropCheckoutPayment);

        } catch (CFException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pays through UPI intent on the chosen app, using its app id and the server-created session;
     * CFException is only printed.
     */
    private void startCashfreeUpiIntent(JSONObject body, CFUPIApp upiApp) {
        try {
            CFSession cfSession = new CFSession.CFSessionBuilder().setEnvironment(CFSession.Environment.PRODUCTION).setPaymentSessionID(body.optString("payment_session_id")).setOrderId(body.optString("order_id")).build();
            CFUPI cfupi = new CFUPI.CFUPIBuilder().setMode(CFUPI.Mode.INTENT).setUPIID(upiApp.getAppId()).build();

            // Start Payment
            CFUPIPayment cfUPIPayment = new CFUPIPayment
                    .CFUPIPaymentBuilder()
                    .setSession(cfSession)
                    .setCfUPI(cfupi)
                    .build();
            CFCorePaymentGatewayService.getInstance().doPayment(context, cfUPIPayment);
        } catch (CFException e) {
            e.printStackTrace();
        }
    }

    /**
     * The result code is only logged; the outcome always comes from the server, with the dialog
     * shown and pending polling turned back on.
     */
    private void onPhonePeResult(ActivityResult result) {
        Logger.debug("resp", "getResultCode:" + result.getResultCode());
        statusPending = true;
        checkPaymentStatus(true);
    }

    /**
     * Shared by the "payu" web flow and Cashfree web-view types; only RESULT_OK navigates away,
     * and other results leave the screen as it is.
     */
    final ActivityResultLauncher<Intent> paymentWebLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onCashfreeResult
    );

    private void onCashfreeResult(ActivityResult result) {
        Logger.debug("resp", "getResultCode:" + result.getResultCode());

        if (result.getResultCode() == Activity.RESULT_OK) {
            navigateCustom();
        }
    }

    /**
     * Sends the verified order with the amount and coupon so the server can credit the wallet; on
     * success the profile is reloaded so the new balances appear.
     */
    private void checkCashfreeAmount(String orderId) {
        JSONObject body = new JSONObject();

        try {
            body.put("user_id", prefs.getUser().getUserId());
            body.put("orderId", orderId);
            body.put("amount", amount);
            body.put("gateway", "cashfree");
            body.put("coupon_id", couponId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("param", "checkCashFreeAmount: " + body);
        ApiResponseHandler.postJson(context, true, ApiManager.CHECK_CASHFREE_AMOUNT, body, new ResponseListener() {
            @Override
            public void onItem(JSONObject jsonObject, int itemCount) {
                Logger.debug(TAG, "checkCashFreeAmount: " + jsonObject.toString());
                if (jsonObject.optBoolean("status")) {
                    Toast.makeText(context, "Payment successfully added to your wallet.", Toast.LENGTH_LONG).show();
                    fetchUserDetails();
                } else {
                    AppUtils.showWarningSnackbar(context, jsonObject.optString("msg"));
                }

            }

            @Override
            public void onStatus(String message, int status) {

            }
        });
    }

    /**
     * Requests an Easebuzz access key for a new "EB" order and opens the Easebuzz activity with
     * request code 100, which onActivityResult handles. The amount is formatted with two decimals,
     * so 250 becomes "250.00" and 5.5 becomes "05.50".
     */
    private void startEasebuzzPayment() {
        transactionId = generateOrderId("eb");
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", prefs.getUser().getUserId());
            body.put("email", prefs.getUser().getEmail());
            body.put("firstname", prefs.getUser().getName());
            body.put("phone", prefs.getUser().getMobile());
            body.put("coupon_id", couponId);
            body.put("amount", AppUtils.createDecimalFormat("00.00").format(amount));
            body.put("txnid", transactionId);
            body.put("api_name", "initiate_payment");
            body.put("address1", "");
            body.put("address2", "");
            body.put("city", "");
            body.put("country", "");
            body.put("state", "");
            body.put("udf1", prefs.getUser().getUserId());
            body.put("udf2", "");
            body.put("udf3", "");
            body.put("udf4", "");
            body.put("udf5", "");
            body.put("udf6", "");
            body.put("udf7", "");
            body.put("zipcode", "");
            body.put("productinfo", context.getResources().getString(R.string.app_name));
            body.put("furl", ApiManager.BASE_URL + "easebuzz_fail.php");
            body.put("surl", ApiManager.BASE_URL + "easebuzz_success.php");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "getEasebuzzToken: " + body.toString());
        ApiResponseHandler.postJsonPlain(context, true, ApiManager.EASEBUZZ_TOKEN, body, new ResponseListener() {
            @Override
            public void onItem(JSONObject jsonObject, int itemCount) {
                try {
                    Logger.debug(TAG, "getEasebuzzToken: " + jsonObject.toString());
                    // This reads data before status is checked; a response without data throws
                    // here, the catch absorbs it, and no message is shown.
                    Logger.debug(TAG, "getEasebuzzToken: " + jsonObject.optJSONObject("data").optString("access_key"));

                    if (jsonObject.optBoolean("status")) {
                        Intent pwe = new Intent(context, PWECouponsActivity.class);
                        pwe.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        pwe.putExtra("access_key", jsonObject.optJSONObject("data").optString("access_key"));

                        pwe.putExtra("pay_mode", "production");
                        startActivityForResult(pwe, 100);
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onStatus(String message, int status) {

            }

        });
    }

    /**
     * Each update batch is reduced to its latest fix, which is then geocoded; an empty batch is
     * ignored.
     */
    private LocationCallback createLocationCallback() {
        return new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                List<Location> locationList = locationResult.getLocations();
                if (locationList.size() > 0) {
                    Location location = locationList.get(locationList.size() - 1);
                    LatLng MyLocation1 = new LatLng(location.getLatitude(), location.getLongitude());
                    Logger.debug("resp", "MyLocation1: " + MyLocation1.latitude + "  " + MyLocation1.longitude);
                    resolveCountry(MyLocation1);
                }
            }
        };
    }

    /**
     * Builds "<PREFIX>-<user id>-<yyyy_MM_dd-HH_mm_ss>" in the US locale; the clock has one-second
     * resolution, so two orders with the same prefix and user in the same second get the same id.
     */
    private String generateOrderId(String pre) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss", Locale.US);
        Date date = new Date();

        String name = simpleDateFormat.format(date);

        return pre.toUpperCase() + "-" + prefs.getUser().getUserId() + "-" +  name;

    }

    /**
     * Creates a Cashfree order under a new "CF" id. It posts to the payment type's own URL, or
     * else to the UPI setting's URL. Types marked web view open the returned page in
     * PaymentWebActivity. Otherwise it starts drop checkout, or a UPI intent when no payment type
     * is given.
     */
    public void startCashfreePayment(String selectedPaymentMode, CFUPIApp upiApp, PaymentSettingModel.PaymentType paymentType) {

        transactionId = generateOrderId("cf");

        JSONObject body = new JSONObject();
        try {
            body.put("customer_id", prefs.getUser().getUserId());
            body.put("customer_name", prefs.getUser().getName());
            body.put("customer_phone", prefs.getUser().getMobile());
            body.put("customer_email", prefs.getUser().getEmail());
            body.put("orderCurrency", "INR");
            body.put("orderAmount", amount);
            body.put("orderId", transactionId);
            body.put("coupon_id", couponId);

            if (paymentType != null) {
                body.put("payment_method", paymentType.getMethod());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url;
        if (paymentType != null) {
            url = paymentType.getUrl();
        } else {
            url = (upiPaymentSetting != null) ? upiPaymentSetting.getUrl() : selectedPaymentSetting.getUrl();
        }
        Logger.debug(TAG, "getCashfreeToken2: " + body.toString() + "   url: " + url);
        ApiResponseHandler.postJson(context, true, url, body, new ResponseListener() {
            @Override
            public void onItem(JSONObject jsonObject, int itemCount) {
                Logger.debug(TAG, "getCashfreeToken2: " + jsonObject.toString());
                if (jsonObject.optBoolean("status")) {
                    if (paymentType != null) {
                        if (paymentType.getWebView().equalsIgnoreCase("yes")) {

                            String paymentUrl = jsonObject.optJSONObject("data").optString("web_view_url");

                            if (paymentType.getMethod().equalsIgnoreCase("cashfree")) {
                                // Display mode comes from the method: "cashfree" gives All,
                                // "wallet" gives app, and any other method is passed through, so
                                // "card" adds "&displayMode=card".
                                paymentUrl = paymentUrl + "&displayMode=All";
                            } else if (paymentType.getMethod().equalsIgnoreCase("wallet")) {
                                paymentUrl = paymentUrl + "&displayMode=app";
                            } else {
                                paymentUrl = paymentUrl + "&displayMode=" + paymentType.getMethod();
                            }

                            paymentWebLauncher.launch(new Intent(context, PaymentWebActivity.class).putExtra("payment_url", paymentUrl).putExtra("order_id", transactionId).putExtra("success_url", paymentType.getSuccessUrl()).putExtra("fail_url", paymentType.getFailUrl()).putExtra("orderAmount", String.valueOf(amount)).putExtra("isDisplayBlock", paymentType.getDisplayBlock()));

                            return;
                        }
                        if (selectedPaymentMode.equalsIgnoreCase("upi") && paymentType == null) {
                            startCashfreeUpiIntent(jsonObject.optJSONObject("data"), upiApp);
                        } else {
                            startCashfreeCheckout(jsonObject.optJSONObject("data"), selectedPaymentMode);
                        }
                    } else {
                        startCashfreeUpiIntent(jsonObject.optJSONObject("data"), upiApp);
                    }
                } else {
                    showToast(jsonObject.optString("msg"));
                }

            }

            @Override
            public void onStatus(String message, int status) {

            }

        });

    }

    /**
     * Adds every returned offer to the shared list without clearing it first, then shows the offer
     * strip when at least one offer exists.
     */
    private void fetchOffers() {
        try {
            JSONObject object = new JSONObject();
            object.put("user_id", prefs.getUser().getUserId());
            ApiResponseHandler.postJson(context, true, ApiManager.OFFER_LIST, object, new ResponseListener() {
                @Override
                public void onItem(JSONObject jsonObject, int itemCount) {
                    Logger.debug("resp", "getOfferData: " + jsonObject);
                    if (jsonObject.optBoolean("status")) {
                        JSONArray dataArray = jsonObject.optJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObject = dataArray.optJSONObject(i);
                            NewOfferModel newOfferModel = gson.fromJson(dataObject.toString(), NewOfferModel.class);
                            offerList.add(newOfferModel);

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
                public void onStatus(String message, int status) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Showing is gated on statusPending so a closed dialog stays closed, but the full-width layout
     * is applied on every call.
     */
    private void showStatusDialog() {
        if (statusPending) {
            statusDialog.show();
        }
        statusDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Opens the payment-options sheet, fetching settings first when none are loaded. Every active
     * non-"upi" setting becomes a row, and picking one dismisses the sheet and routes through
     * startPaymentByType. The active "upi" setting turns on the UPI app strip for its gateway.
     */
    private void showPaymentOptions() {
        if (paymentSettingsArray == null) {
            fetchPaymentSettings(true);
            return;
        }

        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.activity_payment);
        dialog.findViewById(R.id.back_btn).setVisibility(View.GONE);

        ImageView closeBtn = dialog.findViewById(R.id.btnClose);
        closeBtn.setVisibility(View.VISIBLE);
        LinearLayout upiLayout = dialog.findViewById(R.id.layUpi);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerPayment);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        closeBtn.setOnClickListener(v -> dialog.dismiss());

        ArrayList<PaymentSettingModel> paymentTypes = new ArrayList<>();

        try {
            boolean upiFound = false;

            for (int i = 0; i < paymentSettingsArray.length(); i++) {
                JSONObject obj = paymentSettingsArray.optJSONObject(i);
                PaymentSettingModel paymentSetting = gson.fromJson(obj.toString(), PaymentSettingModel.class);

                // The loop keeps going after a match, so when several active "upi" settings exist,
                // the last one wins both upiPaymentSetting and the choice of app loader.
                if (paymentSetting.getType().equalsIgnoreCase("upi")) {
                    if (paymentSetting.getStatus().equalsIgnoreCase("yes")) {
                        upiFound = true;
                        upiPaymentSetting = paymentSetting;
                    }
                } else if (paymentSetting.getStatus().equalsIgnoreCase("yes")) {
                    paymentTypes.add(paymentSetting);
                }
            }

            PaymentSettingAdapter adapter = new PaymentSettingAdapter(context, paymentTypes, new PaymentSettingAdapter.PaymentTypeListener() {
                @Override
                public void onPaymentTypeSelected(PaymentSettingModel.PaymentType paymentType) {
                    dialog.dismiss();
                    startPaymentByType(paymentType, true);
                }
            });
            recyclerView.setAdapter(adapter);
            if (upiFound) {
                upiLayout.setVisibility(View.VISIBLE);
                if (upiPaymentSetting.getGateway().equalsIgnoreCase("phonepe")) {
                    loadPhonePeUpiApps(dialog);
                } else {
                    loadInstalledUpiApps(dialog);
                }
            } else {
                upiLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

}
