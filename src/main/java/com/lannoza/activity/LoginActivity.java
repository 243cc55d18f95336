/*
 * Hosts the login fragment container and drives the startup sequence. On creation it shows the
 * login fragment, then either fetches a splash key from the server (when none is stored) or goes
 * straight to loading app data. The app-data response is kept in appDataJson and checked for an
 * update or maintenance instruction; if there is none, it is unpacked into preferences and static
 * MyApp and AppConfig fields. A separate location chain runs a permission request, a GPS-enabled
 * check, fused location updates and reverse geocoding, with dialogs and settings launchers looping
 * back into the same checks. Back presses go to the current fragment by its tag, or else to a quit
 * dialog.
 */
package com.lannoza.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.trading.AppUpdateFragment;
import app.trading.DetailFragment;
import app.trading.LoginFragment;
import app.trading.MainFragment;
import app.trading.RegistrationFragment;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.FragmentNavigator;
import app.util.Logger;

public class LoginActivity extends BaseActivity {
    private static String[] storagePermissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    private static String[] mediaPermissions = new String[] {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.CAMERA
    };
    /**
     * Rebuilt on every startLocationUpdates call, so its settings always come from
     * locationInterval at that moment.
     */
    LocationRequest locationRequest;
    /**
     * Created in onCreate; onDestroy uses the same client to remove locationCallback.
     */
    FusedLocationProviderClient fusedLocationClient;
    /**
     * Starts as an empty object from onCreate and is replaced with the full response by
     * setAppConfigJson when the app-data call succeeds; checkAppUpdate and applyAppData both read
     * it.
     */
    private JSONObject appDataJson;
    /**
     * Created in onCreate and used by both fetchSplash (through getCrypt) and checkAppUpdate to
     * turn the server's key field into MyApp.orgMKey.
     */
    private MCrypt mCrypt;
    private boolean locationChecked = false;
    /**
     * APK link taken from check_app.app_url, falling back to MyApp.defaultApkUrl in loadAppData;
     * applyAppData copies it into the saved UpdateModel.
     */
    private String appUrl = "";
    private boolean locationUpdatesActive = false;
    private boolean locationFetched = false;
    /**
     * Milliseconds: 15000 gives a 15 s update interval, and startLocationUpdates halves it to a
     * 7500 ms fastest interval.
     */
    long locationInterval = 15000L;
    /**
     * Receives batches of fixes; only the last fix in a batch is used, as the newest one.
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult == null) {
                return;
            }
            List<Location> locations = locationResult.getLocations();
            if (locations.size() > 0) {
                // With three locations in the batch this takes index 2, the most recent.
                Location locationNew2 = locations.get(locations.size() - 1);
                LatLng latLngNewPrevious2 = new LatLng(locationNew2.getLatitude(), locationNew2.getLongitude());
                // Stored as strings by concatenation, so later readers of MyApp.latitude and
                // MyApp.longitude get decimal text rather than doubles.
                MyApp.latitude = latLngNewPrevious2.latitude + "";
                MyApp.longitude = latLngNewPrevious2.longitude + "";
                Logger.debug("resp", "MyLocation1: " + latLngNewPrevious2.latitude + "  " + latLngNewPrevious2.longitude);
                // Runs on the main looper, because updates are requested with
                // Looper.getMainLooper(), so the geocoder lookup happens on that thread too.
                LoginActivity.this.resolveAddress(latLngNewPrevious2);
            }
        }
    };
    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity starts; on return from location settings it ignores the result and retries the GPS
     * check.
     */
    ActivityResultLauncher<Intent> locationSettingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            LoginActivity.this.retryLocationCheck(result);
        }
    });
    /**
     * On return from the app details screen it checks the permission again: if it is still denied,
     * the dialog reopens with openSettings true, so the user loops until they grant it.
     */
    ActivityResultLauncher<Intent> appSettingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                LoginActivity.this.showLocationPermissionDialog(true);
            } else {
                LoginActivity.this.checkLocationEnabled();
            }
        }
    });

    // Static helpers used by the anonymous callbacks to reach private members.
    static void setAppConfigJson(LoginActivity activity, JSONObject obj) { activity.appDataJson = obj; }
    static void recheckLocation(LoginActivity activity) { activity.checkLocationEnabled(); }
    static void processLatLng(LoginActivity activity, LatLng latLng) { activity.resolveAddress(latLng); }
    static void continueToAppData(LoginActivity activity) { activity.loadAppData(); }
    static boolean isUpdateRequired(LoginActivity activity) { return activity.checkAppUpdate(); }
    static void onAppDataLoaded(LoginActivity activity) { activity.applyAppData(); }

    /**
     * Native method; applyAppData uses its return value as the image base when dynamic_key gives
     * none.
     */
    public static native String getImgURL();

    /**
     * Accessors let the anonymous ResponseListener read and write appUrl and mCrypt.
     */
    static String getAppUrl(LoginActivity activity) { return activity.appUrl; }
    static MCrypt getCrypt(LoginActivity activity) { return activity.mCrypt; }
    static void setAppUrl(LoginActivity activity, String url) { activity.appUrl = url; }

    /**
     * Looks up the top fragment in the container and matches its tag against stack names 44, 4 and
     * 6, casting to the fragment class that goes with each tag. showLoginFragment and
     * showMainFragment use indexes 4 and 6 with those classes, so the tag and the cast must change
     * together.
     */
    private void handleBackPress() {
        Logger.debug(className, "HandelBackPress: ");
        Fragment curFrag = this.getSupportFragmentManager().findFragmentById(R.id.login_fragment_container);

        // Null when no fragment has been added to the container yet; the press is then ignored.
        if (curFrag == null) {
            return;
        }
        if (curFrag.getTag().equals(getStackName(44))) {
            RegistrationFragment f = (RegistrationFragment) curFrag;
            f.navigateLoginDown();
        } else if (curFrag.getTag().equals(getStackName(4))){
            LoginFragment f = (LoginFragment) curFrag;
            f.navigateLoginDown();
        } else if (curFrag.getTag().equals(getStackName(6))){
            MainFragment f = (MainFragment) curFrag;
            f.navigateLoginDown();
        } else {
            // Any other tag reaches the quit dialog, including index 45 used by showDetailFragment
            // and the "App Update" tag.
            showQuitDialog();
        }
    }

    /**
     * LocationManagerCompat hides API-level differences in reading the location switch. When it is
     * on, updates start; when it is off, the GPS dialog opens settings, and the return from
     * settings calls this method again after one second.
     */
    private void checkLocationEnabled() {
        if (LocationManagerCompat.isLocationEnabled((LocationManager) getSystemService(Context.LOCATION_SERVICE))) {
            startLocationUpdates();
        } else {
            showEnableGpsDialog();
        }
    }

    private void resolveAddress(LatLng latLng) {
        // The English locale makes the country and admin-area names come back in English whatever
        // the device language is.
        Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
        try {
            // Asks for at most one result. An IOException, thrown for example when the geocoding
            // service is unavailable, is caught below and ignored, so MyApp.adminArea keeps its
            // previous value.
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses == null || addresses.size() <= 0) {
                return;
            }
            String countryName = addresses.get(0).getCountryName();
            String adminArea = addresses.get(0).getAdminArea();
            // Null or empty names are turned into "", so neither is null past this point.
            if (countryName == null || TextUtils.isEmpty(countryName)) {
                countryName = "";
            }
            if (adminArea == null || TextUtils.isEmpty(adminArea)) {
                adminArea = "";
            }
            // Holds "" when the geocoder gave no admin area.
            MyApp.adminArea = adminArea;
            System.out.println(countryName + "  " + adminArea);
            if (!TextUtils.isEmpty(countryName) && countryName.equalsIgnoreCase("India")) {
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Sends user_id and token_no only when a saved user with a non-empty id exists; otherwise the
     * request goes out with an empty body.
     */
    private void loadAppData() {
        try {
            JSONObject params = new JSONObject();
            if (this.prefs.getUser() != null && !TextUtils.isEmpty(this.prefs.getUser().getUserId())) {
                params.put("user_id", this.prefs.getUser().getUserId());
                params.put("token_no", this.prefs.getUser().getTokenNo());
            }
            Logger.debug(this.className, "getAppDataList Param");
            ApiResponseHandler.postJson(this.context, true, ApiManager.APP_DATA_LIST, params, new ResponseListener() {
                @Override
                public void onItem(JSONObject responseObject, int reqCode) {
                    // A false status does nothing, and onStatus is empty, so a failed call ends
                    // the startup chain here without applying any data.
                    if (responseObject.optBoolean("status")) {
                        LoginActivity.setAppConfigJson(LoginActivity.this, responseObject);
                        // app_url is read from the top-level check_app only when responseBody is
                        // present. For example, a response that has responseBody but no check_app
                        // yields "", which then falls back to MyApp.defaultApkUrl.
                        if (responseObject.has("responseBody")) {
                            JSONObject checkApp = responseObject.optJSONObject("check_app");
                            LoginActivity.setAppUrl(LoginActivity.this, checkApp != null ? checkApp.optString("app_url") : "");
                            if (TextUtils.isEmpty(LoginActivity.getAppUrl(LoginActivity.this))) {
                                LoginActivity.setAppUrl(LoginActivity.this, MyApp.defaultApkUrl);
                            }
                        } else {
                            LoginActivity.setAppUrl(LoginActivity.this, MyApp.defaultApkUrl);
                        }
                        // Published before the update check; checkAppUpdate sets it again from
                        // check_app.app_url, without the fallback, whenever check_app exists.
                        MyApp.getInstance().setCustomApkUrl(LoginActivity.getAppUrl(LoginActivity.this));
                        // When the update or maintenance screen was shown, the data is not
                        // applied, so none of the preferences from applyAppData are written.
                        if (LoginActivity.isUpdateRequired(LoginActivity.this)) {
                            return;
                        }
                        LoginActivity.onAppDataLoaded(LoginActivity.this);
                    }
                }

                @Override
                public void onStatus(String status, int responseCode) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an empty body. On success, the data object's MCrypt.jsonKey field is passed through
     * mCrypt.decrypt with MCrypt.secretKey into MyApp.orgMKey and saved under app_splash,
     * replacing the mappKey that onCreate stored there.
     */
    private void fetchSplash() {
        ApiResponseHandler.postJson(this.context, false, ApiManager.SPLASH, new JSONObject(), new ResponseListener() {
            @Override
            public void onItem(JSONObject responseObject, int reqCode) {
                if (responseObject.optBoolean("status")) {
                    JSONObject responseBody = responseObject.optJSONObject("data");
                    MyApp.orgMKey = LoginActivity.getCrypt(LoginActivity.this).decrypt(responseBody.optString(MCrypt.jsonKey), MCrypt.secretKey);
                    Logger.debug(LoginActivity.this.className, "getSplash  orgMKey received");
                    LoginActivity.this.prefs.putString("app_splash", MyApp.orgMKey);
                }
                // Called whether status is true or false, so loading app data continues even
                // without a new key.
                LoginActivity.continueToAppData(LoginActivity.this);
            }

            @Override
            public void onStatus(String status, int responseCode) {
                // Clearing app_splash makes onCreate take the splash path again on the next
                // launch.
                LoginActivity.this.prefs.putString("app_splash", "");
            }
        });
    }

    /**
     * Uses Dexter for the single fine-location permission. A denial opens the dialog in settings
     * mode, and a grant moves on to the GPS-enabled check.
     */
    private void requestLocationPermission() {
        Dexter.withContext(this).withPermission(Manifest.permission.ACCESS_FINE_LOCATION).withListener(new PermissionListener() {
            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                Logger.debug("TAG", "onPermissionsChecked: ");
                LoginActivity.this.showLocationPermissionDialog(true);
            }

            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                Logger.debug("TAG", "onPermissionsChecked: ");
                LoginActivity.this.checkLocationEnabled();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                // Continues the request instead of showing a rationale first, so the system prompt
                // still appears.
                token.continuePermissionRequest();
            }
        }).check();
    }

    // Shows the update screen and returns true when the server asks for an update or maintenance.
    private boolean checkAppUpdate() {
        JSONObject appData = this.appDataJson;
        if (appData == null) {
            return false;
        }
        // Without check_app the method returns false and startup goes on to applyAppData.
        JSONObject checkApp = appData.optJSONObject("check_app");
        if (checkApp != null) {
            this.appUrl = checkApp.optString("app_url");
            MyApp.getInstance().setCustomApkUrl(this.appUrl);
            // The same decrypt as in fetchSplash, so this response's key overwrites both
            // MyApp.orgMKey and the stored app_splash.
            MyApp.orgMKey = this.mCrypt.decrypt(checkApp.optString(MCrypt.jsonKey), MCrypt.secretKey);
            this.prefs.putString("app_splash", MyApp.orgMKey);
            // force_update and normal_update need v to parse above 1, while maintenance needs no
            // version. For example, normal_update with v "2" shows the screen and returns true;
            // with v "1" it falls through and returns false. AppUpdateFragment gets the whole
            // check_app object to tell the cases apart.
            if (checkApp.optString("update_type").equalsIgnoreCase("force_update") && AppUtils.parseIntSafe(checkApp.optString("v")) > 1) {
                showUpdateFragment(checkApp);
                return true;
            } else if (checkApp.optString("update_type").equalsIgnoreCase("normal_update") && AppUtils.parseIntSafe(checkApp.optString("v")) > 1) {
                showUpdateFragment(checkApp);
                return true;
            } else if (checkApp.optString("update_type").equalsIgnoreCase("maintenance")) {
                showUpdateFragment(checkApp);
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog is dismissed first, so it is not left open behind the settings screen.
     */
    private void openLocationSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.locationSettingsLauncher.launch(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * With openSettings true it opens this app's details screen, whose return is handled by
     * appSettingsLauncher; otherwise it runs the Dexter request again.
     */
    private void onPermissionDialogClick(boolean openSettings, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (openSettings) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
            this.appSettingsLauncher.launch(intent);
            return;
        }
        requestLocationPermission();
    }

    private void retryLocationCheck(ActivityResult result) {
        // The result is ignored; the check is posted on the main looper after 1000 ms.
        new Handler(Looper.getMainLooper()).postDelayed(this::checkLocationEnabled, 1000L);
    }

    /**
     * Indexes into R.array.stack; an index past its end throws. Both the add methods and
     * handleBackPress take their tags from here, so the indexes must agree.
     */
    public String getStackName(int no) {
        String[] stackArray = getResources().getStringArray(R.array.stack);
        return stackArray[no];
    }

    /**
     * Not cancelable, so only the buttons close it. Yes calls finishAffinity, which closes this
     * activity and those below it in the task with the same affinity.
     */
    private void showQuitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage("" + getResources().getString(R.string.quit_app));
        builder.setNegativeButton("" + getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("" + getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAffinity();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void applyAppData() {
        JSONObject appData = this.appDataJson;
        if (appData != null) {
            JSONObject nf_data = this.appDataJson.optJSONObject("nf_data");
            JSONObject user_data = this.appDataJson.optJSONObject("user_data");
            JSONObject dynamic_key = this.appDataJson.optJSONObject("dynamic_key");
            JSONArray menu_list = this.appDataJson.optJSONArray("menu_list");
            JSONArray sports_list = this.appDataJson.optJSONArray("sport_list");
            JSONArray nf_data_field = this.appDataJson.optJSONArray("nf_data_field");
            if (user_data != null) {
                // The user's total balance is then summed from its string fields. For example,
                // deposit "100", win "50", bonus "10", extra "5" and cashback "2" give 162 with
                // includeExtraBalance on and 157 with it off.
                UserModel userModel = this.gson.fromJson(user_data.toString(), UserModel.class);
                // the extra bonus only counts towards the total when the config enables it
                userModel.setTotalBalance(AppUtils.parseFloatSafe(userModel.getDepositBal()) + AppUtils.parseFloatSafe(userModel.getWinBal()) + AppUtils.parseFloatSafe(userModel.getBonusBal()) + (AppConfig.includeExtraBalance ? AppUtils.parseFloatSafe(userModel.getExtraBalance()) : 0f) + AppUtils.parseFloatSafe(userModel.getCashbackBalance()));
                this.prefs.saveUser(userModel);
                // Topic subscriptions are synced only when user_data is present and both nf fields
                // exist with a non-empty field array; both go to syncTopicSubscriptions in one
                // object.
                if (nf_data != null && nf_data_field != null && nf_data_field.length() > 0) {
                    try {
                        JSONObject finalObj = new JSONObject();
                        finalObj.put("nf_data", nf_data);
                        finalObj.put("nf_data_field", nf_data_field);
                        AppUtils.syncTopicSubscriptions(finalObj, this.prefs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The activity's resolved appUrl replaces whatever app_url the dynamic_key object
            // held.
            UpdateModel dynamicModel = this.gson.fromJson(dynamic_key.toString(), UpdateModel.class);
            dynamicModel.setApp_url(this.appUrl);
            // Each flag is true only for "yes" in any case: "YES" enables it, while "no" or "1"
            // disables it.
            AppConfig.withdrawEnabled = dynamicModel.getWithdrawStatus().equalsIgnoreCase("yes");
            AppConfig.depositEnabled = dynamicModel.getDepositStatus().equalsIgnoreCase("yes");
            AppConfig.referEnabled = dynamicModel.getReferStatus().equalsIgnoreCase("yes");
            AppConfig.kycEnabled = dynamicModel.getKycStatus().equalsIgnoreCase("yes");
            AppConfig.minWithdraw = AppUtils.parseIntSafe(dynamicModel.getMinWithdraw());
            MyApp.userHeaderKey = dynamicModel.getUserHeaderKey();
            this.prefs.putString("user_header_key", MyApp.userHeaderKey);
            // An empty image base from the server falls back to getImgURL() for both the static
            // field and the preference.
            if (TextUtils.isEmpty(dynamicModel.getImageBase())) {
                MyApp.imageBase = getImgURL();
                this.prefs.putString("image_base", getImgURL());
            } else {
                MyApp.imageBase = dynamicModel.getImageBase();
                this.prefs.putString("image_base", dynamicModel.getImageBase());
            }
            this.prefs.saveUpdateModel(dynamicModel);
            // Entries that fail getJSONObject are logged and skipped; the rest are saved in their
            // original order.
            if (menu_list != null) {
                List<MenuModal> menuList = new ArrayList<>();
                for (int i = 0; i < menu_list.length(); i++) {
                    try {
                        JSONObject menuJson = menu_list.getJSONObject(i);
                        MenuModal menuModal = this.gson.fromJson(menuJson.toString(), MenuModal.class);
                        menuList.add(menuModal);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                this.prefs.saveMenuList(menuList);
            }
            // Unlike the menu loop, this uses optJSONObject and has no per-entry catch.
            if (sports_list != null) {
                List<SportsModel> sportsList = new ArrayList<>();
                for (int i = 0; i < sports_list.length(); i++) {
                    JSONObject sportJson = sports_list.optJSONObject(i);
                    SportsModel sportsModel = this.gson.fromJson(sportJson.toString(), SportsModel.class);
                    sportsList.add(sportsModel);
                }
                this.prefs.saveSportsList(sportsList);
            }
        }
    }

    /**
     * The update screen is tagged "App Update", which is not a stack name, so a back press there
     * opens the quit dialog.
     */
    private void showUpdateFragment(JSONObject checkApp) {
        new FragmentNavigator().addFragment((FragmentActivity) this.context, R.id.login_fragment_container, new AppUpdateFragment(checkApp), "App Update", FragmentNavigator.TransitionType.SLIDE_DOWN_TO_UP);
    }

    /**
     * Requests high-accuracy fixes and waits for an accurate first fix. Updates are delivered to
     * locationCallback on the main looper until onDestroy removes them.
     */
    private void startLocationUpdates() {
        this.locationRequest = LocationRequest.create().setInterval(this.locationInterval).setFastestInterval(this.locationInterval / 2).setWaitForAccurateLocation(true).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        this.fusedLocationClient.requestLocationUpdates(this.locationRequest, this.locationCallback, Looper.getMainLooper());
    }

    /**
     * The dialog has no cancel or negative button, so the only way out is the location settings
     * screen.
     */
    public void showEnableGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Enable GPS");
        builder.setMessage("To continue this app, we need to ensure that you're not from a restricted state.").setPositiveButton("Enable", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                LoginActivity.this.openLocationSettings(dialog, which);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The openSettings flag is captured by the click listener and decides between the app details
     * screen and a fresh permission request.
     */
    public void showLocationPermissionDialog(boolean openSettings) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Allow location permission");
        builder.setMessage("To continue this app, we need to ensure that you're not from a restricted state.").setPositiveButton("Allow", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                LoginActivity.this.onPermissionDialogClick(openSettings, dialog, which);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The tag from stack index 4 is the one handleBackPress maps to LoginFragment.
     */
    public void showLoginFragment() {
        new FragmentNavigator().addFragment((FragmentActivity) this.context, R.id.login_fragment_container, new LoginFragment(), getStackName(4), FragmentNavigator.TransitionType.CUSTOM);
    }

    /**
     * Index 45 matches no branch in handleBackPress, so back from this fragment opens the quit
     * dialog.
     */
    public void showDetailFragment() {
        new FragmentNavigator().addFragment((FragmentActivity) this.context, R.id.login_fragment_container, new DetailFragment(), getStackName(45), FragmentNavigator.TransitionType.CUSTOM);
    }

    /**
     * The tag from stack index 6 is the one handleBackPress maps to MainFragment.
     */
    public void showMainFragment() {
        new FragmentNavigator().addFragment((FragmentActivity) this.context, R.id.login_fragment_container, new MainFragment(), getStackName(6), FragmentNavigator.TransitionType.CUSTOM);
    }

    /**
     * super is not called, so the default pop or finish never happens; all back handling goes
     * through handleBackPress.
     */
    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before the fragment is added, because the fragment goes
        // into login_fragment_container.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        this.appDataJson = new JSONObject();
        this.mCrypt = new MCrypt();
        this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Uses the same tag as showLoginFragment, so back handling treats this first fragment as
        // LoginFragment.
        new FragmentNavigator().addFragment((FragmentActivity) this.context, R.id.login_fragment_container, new LoginFragment(), getStackName(4), FragmentNavigator.TransitionType.CUSTOM);
        this.prefs.putBoolean("isSanta", false);

        // With no stored app_splash, MCrypt.mappKey is used and saved, and the splash request
        // follows. Otherwise the stored value becomes MyApp.mappKey, which after an earlier
        // successful splash is the saved orgMKey, and the splash call is skipped.
        if (TextUtils.isEmpty(this.prefs.getString("app_splash"))) {
            MyApp.mappKey = MCrypt.mappKey;
            Logger.debug(this.className, "getSplash  mapp_key set");
            this.prefs.putString("app_splash", MyApp.mappKey);
            fetchSplash();
        } else {
            MyApp.mappKey = this.prefs.getString("app_splash");
            loadAppData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removing the callback stops location delivery once the activity is gone.
        if (this.fusedLocationClient != null) {
            this.fusedLocationClient.removeLocationUpdates(this.locationCallback);
        }
        super.onDestroy();
    }
}
