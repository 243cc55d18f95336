/*
 * Decides where the app goes at launch and loads the startup data it needs. onCreate resets the
 * step flags, asks for the FCM token without waiting for it, and calls loadBaseUrls, which reads a
 * per-environment config node from Firebase Realtime Database. That read either hands control to
 * listenForUpdateConfig when a forced update is flagged, or calls navigateNext after one second.
 * navigateNext sends signed-out users to LoginActivity and signed-in users through fetchSplashKey
 * and fetchAppDataList, which fill the shared config field. isUpdateHandled may show
 * AppUpdateFragment, whose choice returns through onUpdateTypeSelected; otherwise
 * processDataAndGoHome saves config into prefs and opens HomeActivity.
 */
package com.lannoza.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.MenuModal;
import com.lannoza.model.SportsModel;
import com.lannoza.model.UpdateModel;
import com.lannoza.model.UserModel;
import com.lannoza.session.BaseActivity;
import com.lannoza.session.MyApp;
import com.lannoza.util.MCrypt;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;

import app.trading.AppUpdateFragment;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.FragmentNavigator;
import app.util.Logger;
import util.SplashHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {

    /**
     * The native getters give the fallback URLs used when the Firebase config read is cancelled;
     * getImgURL also supplies the image base when dynamic_key has none.
     */
    public native String getBaseUrl();

    public native String getV3BaseUrl();

    public native String getOpinioBaseUrl();

    public native String getLudoBaseUrl();

    public native static String getImgURL();

    /**
     * APK URL taken from check_app or MyApp.defaultApkUrl; processDataAndGoHome copies it into the
     * saved UpdateModel.
     */
    private String appUrl = "";
    private boolean isDataLoaded = false;
    private boolean isConfigLoaded = false;
    private MCrypt crypt3;
    /**
     * Holds either the Firebase update node wrapped under check_app or the whole app data
     * response; isUpdateHandled and processDataAndGoHome both read it. Starting as an empty object
     * makes their opt lookups return null instead of failing.
     */
    private JSONObject config;

    private ImageView logoView;
    private SplashHelper helper;
    private boolean isSplashLoaded = false;
    private boolean isAppReady = false;
    private boolean isUpdateChecked;
    /**
     * Set by the first navigateNext call so that later calls return at once, for example a second
     * delayed post after another config/update change.
     */
    private boolean navigationStarted = false;
    private SharedPreferences prefs2;
    private static long sizeLimit = 1024 * 1024;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar();
        setContentView(R.layout.activity_splash);
        crypt3 = new MCrypt();
        config = new JSONObject();
        logoView = findViewById(R.id.imgLogo);
        ImageView imgSponcer = findViewById(R.id.imgSponcer);
        ImageView imgPartner = findViewById(R.id.imgAbhinav);
        helper = new SplashHelper(this);
        isAppReady = false;
        isUpdateChecked = false;
        isSplashLoaded = false;
        isConfigLoaded = false;
        isDataLoaded = false;
        prefs2 = getSharedPreferences("BB_welcome", MODE_PRIVATE);
        // Crashlytics gets a user id only when a saved user with an id exists.
        if (prefs != null && prefs.getUser() != null && prefs.getUser().getUserId() != null) {
            FirebaseCrashlytics.getInstance().setUserId(prefs.getUser().getUserId());
        }

        // The token arrives asynchronously and navigation does not wait for it, so MyApp.fcmId may
        // still be unset when the next screen starts.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> onFcmTokenReceived(task));
        prefs.putBoolean("popup_shown", false);
        // A stored count of -1 is seeded with 1; navigateNext then flips it between 1 and 2 on
        // each signed-in launch.
        if (prefs.getInt("splash_count") == -1) {
            prefs.putInt("splash_count", 1);
        }
        // Starts the launch chain; every later step hangs off this Firebase read.
        loadBaseUrls();
    }


    /**
     * isAppUpdate is true only when onUpdateTypeSelected calls this for a user without a saved id;
     * false means a normal launch that still has to load app data.
     */
    private void navigateNext(boolean isAppUpdate) {
        if (navigationStarted) return;
        navigationStarted = true;
        Intent intent;
        if (!prefs.getBoolean("appIsLogin")) {
            intent = new Intent(context, LoginActivity.class);
        } else if (prefs.getUser() == null || TextUtils.isEmpty(prefs.getUser().getUserId())) {
            prefs.putBoolean("appIsLogin", false);
            prefs.putString("popup_banner_id", "");
            prefs.putInt("popup_banner_count", 0);
            intent = new Intent(context, LoginActivity.class);
        } else {
            // Example: a stored 1 becomes 2 and the next launch turns it back into 1.
            if (prefs.getInt("splash_count") == 1) {
                prefs.putInt("splash_count", 2);
            } else {
                prefs.putInt("splash_count", 1);
            }
            // On a normal launch no activity starts here; the method returns and fetchAppDataList,
            // reached directly or after fetchSplashKey, finishes the navigation.
            if (!isAppUpdate) {
                prefs.putBoolean("isSanta", false);
                // A key saved on an earlier launch is reused and the splash request skipped;
                // otherwise MCrypt.mappKey is saved first, so the next launch takes the first
                // branch.
                if (!TextUtils.isEmpty(prefs.getString("app_splash"))) {
                    MyApp.mappKey = prefs.getString("app_splash");
                    fetchAppDataList();
                } else {
                    MyApp.mappKey = MCrypt.mappKey;
                    Logger.debug(className, "getSplash  mapp_key : " + MyApp.mappKey);
                    prefs.putString("app_splash", MyApp.mappKey);
                    fetchSplashKey();
                }
                return;
            }
            // Reached only with isAppUpdate true and a saved user id.
            intent = new Intent(context, HomeActivity.class);
        }
        // finish removes the splash screen so Back does not return to it.
        startActivity(intent);
        finish();
    }


    /**
     * Registered only when loadBaseUrls sees a forced update. The listener stays attached, so
     * every change under config/update runs onDataChange again.
     */
    private void listenForUpdateConfig() {
        MyApp.database.getReference("config/update")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            try {

                                // Convert snapshot root to JSONObject
                                JSONObject jo = snapshotToJson(snapshot);

                                // Wrap under the check_app key
                                JSONObject nn = new JSONObject();
                                // Wrapping under check_app gives the Firebase data the same shape
                                // as the server response, so isUpdateHandled reads both the same
                                // way.
                                nn.put("check_app", jo);
                                config = nn;

                                // Handle update
                                if (!isUpdateHandled()) {
                                    // With no dialog to show, navigation goes on after one second;
                                    // navigationStarted stops repeat snapshot changes from
                                    // navigating twice.
                                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                        navigateNext(false);
                                    }, 1000);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        error.toException();
                    }
                });
    }


    /**
     * Reads config/<environment> once. Navigation waits for either this result or the
     * forced-update listener.
     */
    private void loadBaseUrls() {
        MyApp.database.getReference("config/" + MyApp.getInstance().environment)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        Logger.debug("MyApp", "Base URL updated: 1 " + snapshot);

                        boolean isForceUpdate = false;
                        // isUpdate must be exactly true; a missing value counts as false. Example:
                        // update_version 2 takes the update path, while 1 or a missing value
                        // navigates normally.
                        if (snapshot.exists() && Boolean.TRUE.equals(snapshot.child("isUpdate").getValue(Boolean.class))) {
                            Integer updateVersion = snapshot.child("update_version").getValue(Integer.class);
                            if (updateVersion != null && updateVersion > 1) {
                                // app needs update
                                isForceUpdate = true;
                                listenForUpdateConfig();
                            }
                        }
                        // The snapshot is applied whether or not an update is pending.
                        MyApp.getInstance().applyConfigSnapshot(snapshot, false);
                        // When a forced update is flagged, navigation is left to the config/update
                        // listener.
                        if (!isForceUpdate) {
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                navigateNext(false);
                            }, 1000);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        error.toException();
                        // fall back to defaults
                        MyApp.baseUrl = getBaseUrl();
                        MyApp.v3BaseUrl = getV3BaseUrl();
                        MyApp.opinioBaseUrl = getOpinioBaseUrl();
                        MyApp.ludoBaseUrl = getLudoBaseUrl();
                        navigateNext(false);
                    }
                });
    }


    /**
     * user_id and token_no are sent only when a saved user id exists; otherwise the request body
     * is an empty object.
     */
    private void fetchAppDataList() {
        try {
            JSONObject jo = new JSONObject();
            if (prefs.getUser() != null && !TextUtils.isEmpty(prefs.getUser().getUserId())) {
                jo.put("user_id", prefs.getUser().getUserId());
                jo.put("token_no", prefs.getUser().getTokenNo());
            }
            Logger.debug(className, "getAppDataList Param: " + jo.toString() + "\n" + ApiManager.APP_DATA_LIST);
            ApiResponseHandler.postJson(context, false, ApiManager.APP_DATA_LIST, jo, new ResponseListener() {
                @Override
                public void onItem(JSONObject respnce, int statuscode) {
                    Logger.debug(className, "getAppDataList: " + respnce.toString());
                    // The whole successful response becomes config. With responseBody present,
                    // app_url comes from the top-level check_app object and falls back to
                    // MyApp.defaultApkUrl when empty; without responseBody the default is used
                    // directly.
                    if (respnce.optBoolean("status")) {
                        config = respnce;
                        if (respnce.has("responseBody")) {
                            JSONObject joCheck = respnce.optJSONObject("check_app");
                            appUrl = joCheck != null ? joCheck.optString("app_url") : "";
                            if (TextUtils.isEmpty(appUrl)) {
                                appUrl = MyApp.defaultApkUrl;
                            }
                        } else {
                            appUrl = MyApp.defaultApkUrl;
                        }
                        MyApp.getInstance().setCustomApkUrl(appUrl);
                        // isUpdateHandled reads app_url from check_app again and sets it as the
                        // custom APK URL, so an empty value there replaces the default chosen
                        // above. When it shows a dialog, the dialog's choice continues the flow.
                        if (isUpdateHandled()) return;
                    }
                    // without fresh app data the signed-in user goes on with what was saved
                    processDataAndGoHome();
                }

                @Override
                public void onStatus(String status, int statuscode) {
                    // A status callback also goes home, using whatever config already holds: the
                    // empty object from onCreate, the wrapped Firebase node, or an earlier
                    // response.
                    processDataAndGoHome();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty body. On success it decrypts the data field named by MCrypt.jsonKey with
     * MCrypt.secretKey and stores the result as orgMKey and app_splash. fetchAppDataList follows
     * either way.
     */
    private void fetchSplashKey() {
        JSONObject jo = new JSONObject();
        ApiResponseHandler.postJson(context, false, ApiManager.SPLASH, jo, new ResponseListener() {
            @Override
            public void onItem(JSONObject respnce, int statuscode) {
                if (respnce.optBoolean("status")) {
                    JSONObject data = respnce.optJSONObject("data");
                    String orgMKey = crypt3.decrypt(data.optString(MCrypt.jsonKey), MCrypt.secretKey);
                    MyApp.orgMKey = orgMKey;
                    Logger.debug(className, "getSplash  orgMKey : " + MyApp.orgMKey);
                    prefs.putString("app_splash", orgMKey);
                }
                fetchAppDataList();
            }

            @Override
            public void onStatus(String status, int statuscode) {
                fetchAppDataList();
            }
        });


    }

    /**
     * Returns true only when an update dialog was shown. Whenever check_app exists, appUrl, the
     * custom APK URL, orgMKey and app_splash are overwritten first, even if the result is false.
     * Example: update_type "FORCE_UPDATE" with v "2" shows the dialog, v "1" does not;
     * "maintenance" shows it whatever v holds.
     */
    private boolean isUpdateHandled() {
        if (config != null) {
            JSONObject joCheck = config.optJSONObject("check_app");
            if (joCheck != null) {
                appUrl = joCheck.optString("app_url");
                MyApp.getInstance().setCustomApkUrl(appUrl);
                Logger.debug("resp", "BB App Url:" + appUrl);
                String orgMKey = crypt3.decrypt(joCheck.optString(MCrypt.jsonKey), MCrypt.secretKey);
                MyApp.orgMKey = orgMKey;
                prefs.putString("app_splash", orgMKey);
                if (joCheck.optString("update_type").equalsIgnoreCase("force_update")
                        && AppUtils.parseIntSafe(joCheck.optString("v")) > 1) {
                    showUpdateDialog(joCheck);
                    return true;
                } else if (joCheck.optString("update_type").equalsIgnoreCase("normal_update")
                        && AppUtils.parseIntSafe(joCheck.optString("v")) > 1) {
                    showUpdateDialog(joCheck);
                    return true;
                } else if (joCheck.optString("update_type").equalsIgnoreCase("maintenance")) {
                    showUpdateDialog(joCheck);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A failed token task leaves MyApp.fcmId as it was.
     */
    private void onFcmTokenReceived(Task<String> task) {
        if (!task.isSuccessful()) {
            return;
        }
        // Get new FCM registration token
        String token = task.getResult();
        MyApp.fcmId = token;
        Logger.debug(className, "onMessageReceived: " + token);
    }

    /**
     * Each section is handled only when its key is present, and HomeActivity opens whatever config
     * holds. Unlike navigateNext, this path is not guarded by navigationStarted.
     */
    private void processDataAndGoHome() {
        if (config != null) {
            JSONObject nf_data = config.optJSONObject("nf_data");
            JSONObject user_data = config.optJSONObject("user_data");
            JSONObject dynamic_key = config.optJSONObject("dynamic_key");
            Logger.debug(className, "dynamic_key: " + String.valueOf(dynamic_key));
            JSONArray menu_list = config.optJSONArray("menu_list");
            JSONArray sport_list = config.optJSONArray("sport_list");
            Logger.debug(className, "sport_list: " + String.valueOf(sport_list));
            JSONArray nf_data_field = config.optJSONArray("nf_data_field");
            if (user_data != null) {
                UserModel userModel = gson.fromJson(user_data.toString(), UserModel.class);
                float balance = 0;
                if (AppConfig.includeExtraBalance) {
                    // Example: deposit "100", win "50" and bonus "10" give 160, plus an extra
                    // balance of "20" when includeExtraBalance is set.
                    balance = AppUtils.parseFloatSafe(userModel.getDepositBal()) + AppUtils.parseFloatSafe(userModel.getWinBal()) + AppUtils.parseFloatSafe(userModel.getBonusBal()) + AppUtils.parseFloatSafe(userModel.getExtraBalance());
                } else {
                    balance = AppUtils.parseFloatSafe(userModel.getDepositBal()) + AppUtils.parseFloatSafe(userModel.getWinBal()) + AppUtils.parseFloatSafe(userModel.getBonusBal());
                }
                // Cashback is always added; continuing the example, cashback "5" makes 165 without
                // the extra balance or 185 with it.
                balance += AppUtils.parseFloatSafe(userModel.getCashbackBalance());
                userModel.setTotalBalance(balance);
                prefs.saveUser(userModel);
                // Topic sync needs user_data, nf_data and a non-empty nf_data_field; an error
                // inside it is caught so the rest of the data still gets saved.
                if (nf_data != null) {
                    if (nf_data_field != null) {
                        if (nf_data_field.length() > 0) {
                            try {
                                JSONObject jo = new JSONObject();
                                jo.put("nf_data", nf_data);
                                jo.put("nf_data_field", nf_data_field);
                                AppUtils.syncTopicSubscriptions(jo, prefs);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            if (dynamic_key != null) {
                UpdateModel updateModel = gson.fromJson(dynamic_key.toString(), UpdateModel.class);
                // The APK URL chosen earlier replaces whatever dynamic_key carried.
                updateModel.setApp_url(appUrl);

                // Each feature flag turns on only for "yes", ignoring case; any other text turns
                // it off.
                AppConfig.depositEnabled = updateModel.getDepositStatus().equalsIgnoreCase("yes");
                AppConfig.withdrawEnabled = updateModel.getWithdrawStatus().equalsIgnoreCase("yes");
                AppConfig.ludoEnabled = updateModel.getLudoStatus().equalsIgnoreCase("yes");
                AppConfig.opinioEnabled = updateModel.getOpinioStatus().equalsIgnoreCase("yes");
                AppConfig.minAmount = AppUtils.parseIntSafe(updateModel.getMinAmount());

                MyApp.userHeaderKey = updateModel.getUserHeaderKey();
                prefs.putString("user_header_key", updateModel.getUserHeaderKey());
                // An empty image_base from the server falls back to the native getImgURL value,
                // both in memory and in prefs.
                if (TextUtils.isEmpty(updateModel.getImageBase())) {
                    MyApp.imageBase = getImgURL();
                    prefs.putString("image_base", getImgURL());
                } else {
                    MyApp.imageBase = updateModel.getImageBase();
                    prefs.putString("image_base", updateModel.getImageBase());
                }

                prefs.saveUpdateModel(updateModel);
            }
            // A menu entry that is not an object is skipped and the rest are saved. Sport entries
            // below use optJSONObject without such a catch.
            if (menu_list != null) {
                List<MenuModal> menuModalList = new ArrayList<>();
                for (int i = 0; i < menu_list.length(); i++) {
                    try {
                        JSONObject obj = menu_list.getJSONObject(i);
                        MenuModal menuModal = gson.fromJson(obj.toString(), MenuModal.class);
                        menuModalList.add(menuModal);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                prefs.saveMenuList(menuModalList);
            }
            if (sport_list != null) {
                List<SportsModel> sportsModel = new ArrayList<>();
                for (int i = 0; i < sport_list.length(); i++) {
                    JSONObject obj = sport_list.optJSONObject(i);
                    SportsModel menuModal = gson.fromJson(obj.toString(), SportsModel.class);
                    sportsModel.add(menuModal);
                }
                prefs.saveSportsList(sportsModel);
            }
        }
        Intent intent = new Intent(context, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * context is cast to FragmentActivity to add AppUpdateFragment into
     * app_update_fragment_container.
     */
    private void showUpdateDialog(JSONObject joCheck) {
        new FragmentNavigator().addFragment((FragmentActivity) context, R.id.app_update_fragment_container, new AppUpdateFragment(joCheck), "App Update", FragmentNavigator.TransitionType.SLIDE_DOWN_TO_UP);
    }

    /**
     * force_update fetches app data again, which runs isUpdateHandled once more, so the dialog can
     * return while the server still asks for the update. Every other type sends a saved user home
     * with the current config; without a saved user it calls navigateNext(true), which does
     * nothing if navigation has already started.
     */
    public void onUpdateTypeSelected(String updateType) {
        if (updateType.equalsIgnoreCase("force_update")) {
            fetchAppDataList();
        } else if (updateType.equalsIgnoreCase("normal_update")) {
            if (prefs.getUser() != null && !TextUtils.isEmpty(prefs.getUser().getUserId())) {
                processDataAndGoHome();
            } else {
                navigateNext(true);
            }
        } else {
            if (prefs.getUser() != null && !TextUtils.isEmpty(prefs.getUser().getUserId())) {
                processDataAndGoHome();
            } else {
                navigateNext(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs an app-open event on every resume, not only on the first launch.
        MyApp.logAppOpen(SplashActivity.class, "App Open", context);
    }

    /**
     * Converts a DataSnapshot's value into a JSONObject through Gson.
     */
    public static JSONObject snapshotToJson(DataSnapshot snapshot) {
        try {
            // Gson serializes the Map behind the snapshot value. A non-object value, such as a
            // plain string, makes the JSONObject constructor throw, and the method then returns an
            // empty object.
            Object raw = snapshot.getValue();
            if (raw != null) {
                String json = new Gson().toJson(raw);
                return new JSONObject(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If there is no value or conversion failed, return an empty object
        return new JSONObject();
    }
}
