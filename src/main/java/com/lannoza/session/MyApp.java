/*
 * Application class that keeps process-wide state in static fields and sets up shared services at
 * startup: Firebase, a socket.io client, the PhonePe SDK, two video caches, device details and the
 * stored user id and token. The native library loaded in the static block supplies the default
 * service and socket URLs. That block runs at class load, before the instance field initializers
 * call getSocketUrl and getLudoSocketURL. onCreate ends by listening to the Firebase node
 * config/<environment>, and applyConfigSnapshot then sets the four base-URL statics from that node
 * or from the native getters. Also provides analytics loggers, Asia/Kolkata time helpers and the
 * ScreenRoute names.
 */
package com.lannoza.session;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.phonepe.intent.sdk.api.PhonePe;
import com.phonepe.intent.sdk.api.models.PhonePeEnvironment;
import com.lannoza.util.DialogActivity;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;

import com.danikula.videocache.HttpProxyCacheServer;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.File;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.session.SessionManager;

import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import app.util.Logger;
import app.util.AppConfig;

import androidx.multidex.MultiDex;

public class MyApp extends Application {

    /**
     * Assigned at the start of onCreate. Until then getInstance returns null, and getPrefs would
     * pass null to SessionManager.
     */
    public static MyApp instance;
    public static SimpleCache videoCache;

    public static FirebaseDatabase database;
    /**
     * Set in onCreate. getPrefs builds a new SessionManager while this is still null.
     */
    private static SessionManager sessionManager;


    public static String deviceModel, deviceBrand, deviceHardware,
            clientVersion, osVersion, androidId, platform, upiApps, packageName;
    public static int appType;
    public static String imageBase;
    public static String blankOne = "";
    public static String userId = "", userToken = "", blankTwo = "", blankThree = "";
    public static String documentsPath = "documents/", bannerPath = "banner/", userImagePath = "user_img/",
            callbackSupportPath = "callback_support/", notificationImagePath = "notification_img/",
            excelPath = "Excel/";
    public static String blankFour = "", blankFive = "";
    public static String userHeaderKey = "";
    public static String mappKey = "", orgMKey = "", sessionKey = "", fcmId = "";
    public static String latitude = "", longitude = "", adminArea = "";
    public static boolean adSeen = false, gameAccessAllowed = true;
    public static boolean tradeAllowed = true;
    public static String city = "Delhi";
    /**
     * -1 marks "never called", so the first isNewSecond and isNewCheck calls return true: a real
     * epoch second never equals -1 and is far more than 1 above it.
     */
    static long lastTickSecond = -1L;
    static long lastCheckSecond = -1L;
    public static boolean flagN = false, flagO = false, flagP = true, flagQ = true, flagR = true, flagS = true;
    public static Socket gameSession = null;
    /**
     * Stay empty until observeBaseUrls' listener fills them, from either the Firebase node or the
     * native getters.
     */
    public static String baseUrl = "", v3BaseUrl = "", opinioBaseUrl = "", ludoBaseUrl = "";
    /**
     * While true, the first existing config snapshot only clears this flag and does not copy any
     * URLs (see applyConfigSnapshot).
     */
    public static boolean firstConfigLoad = true;
    public static String defaultApkUrl = "https://downloads.example/apk/app.apk";

    private HttpProxyCacheServer proxyCache;
    /**
     * Instance field initializers call native methods in the constructor, so they rely on the
     * static block having loaded native-lib first.
     */
    private String socketUrl = getSocketUrl();
    public String ludoSocketUrl = getLudoSocketURL();
    public String customApkUrl = "";
    /**
     * Chooses the Firebase config node. onCreate switches it to "test" when AppConfig.isDebug is
     * set.
     */
    public String environment = "live";



    static {
        try {

            // A load failure is only printed. Any later native call, including the field
            // initializers above, then throws UnsatisfiedLinkError.
            System.loadLibrary("native-lib");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }


    /**
     * Logs only when AppConfig.analyticsEnabled is set. The screen class is the fully qualified
     * name from getName(). The next three loggers build the same bundle and differ only in the
     * event constant.
     */
    public static void logAppOpen(Class className, String screenName, Context context) {
        if (AppConfig.analyticsEnabled) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, className.getName());
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.APP_OPEN, params);
        }
    }

    public static void logLogin(Class className, String screenName, Context context) {
        if (AppConfig.analyticsEnabled) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, className.getName());
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.LOGIN, params);
        }
    }

    public static void logScreenView(Class className, String screenName, Context context) {
        if (AppConfig.analyticsEnabled) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, className.getName());
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        }
    }

    public static void logSignUp(Class className, String screenName, Context context) {
        if (AppConfig.analyticsEnabled) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, className.getName());
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
        }
    }

    /**
     * Each call returns a new formatter. Locale.US keeps month names and digits in English form on
     * any device locale, and dates are parsed and printed in Asia/Kolkata time.
     */
    public static SimpleDateFormat newDateFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        TimeZone istTZ = TimeZone.getTimeZone("Asia/Kolkata");
        format.setTimeZone(istTZ);
        return format;
    }

    public static void onScreenChanged(ScreenRoute route) {
    }

    /**
     * Returns true at most once per wall-clock second. For example, calls at 1000.2 s and 1000.9 s
     * give true then false, and 1001.0 s gives true again.
     */
    public static boolean isNewSecond() {
        long timeMillis = System.currentTimeMillis();
        long timeSeconds = TimeUnit.MILLISECONDS.toSeconds(timeMillis);
        if (timeSeconds == lastTickSecond) return false;
        lastTickSecond = timeSeconds;
        return true;
    }

    /**
     * Needs a gap of more than one second, so it passes at most every two seconds. With last =
     * 1000, a call in second 1001 (difference 1) is false and one in second 1002 is true and
     * stores 1002.
     */
    public static boolean isNewCheck() {
        long timeMillis = System.currentTimeMillis();
        long timeSeconds = TimeUnit.MILLISECONDS.toSeconds(timeMillis);
        if (timeSeconds - lastCheckSecond <= 1) return false;
        lastCheckSecond = timeSeconds;
        return true;
    }

    /**
     * The returned Date is simply the current instant. setDefault changes the default time zone of
     * the whole process, which affects later Calendar and formatting calls that use the default.
     */
    public static Date getIndiaDate() {
        Calendar calendar = Calendar.getInstance();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        return calendar.getTime();
    }

    public static MyApp getInstance() {
        return instance;
    }

    /**
     * Before onCreate has set sessionManager, each call builds a new SessionManager over instance
     * and does not keep it.
     */
    public static SessionManager getPrefs() {
        if (null != sessionManager)
            return sessionManager;
        else
            return new SessionManager(instance);
    }

    /**
     * Creates the proxy server lazily on the MyApp application object and reuses it afterwards.
     * The context's application context must be a MyApp, or the cast throws.
     */
    public static HttpProxyCacheServer getProxyCache(Context context) {
        MyApp application = (MyApp) context.getApplicationContext();
        HttpProxyCacheServer cache = application.proxyCache;
        if (cache == null) {
            cache = application.createProxyCache();
            application.proxyCache = cache;
        }
        return cache;
    }

    public static SimpleCache getVideoCache() {
        return videoCache;
    }

    public static native String getBaseUrl();

    public static native String getV3BaseUrl();

    public static native String getLudoBaseUrl();

    public static native String getOpinioBaseUrl();

    private HttpProxyCacheServer createProxyCache() {
        // The cache lives in "video-cache" under the external cache directory and is capped at 40
        // files and 1024 × 1024 × 1024 = 1,073,741,824 bytes.
        return new HttpProxyCacheServer.Builder(this).cacheDirectory(new File(getExternalCacheDir(), "video-cache")).maxCacheFilesCount(40).maxCacheSize(1024 * 1024 * 1024L).build();
    }

    public native String getSocketUrl();

    public native String getLudoSocketURL();

    public native String getPhonePeMID();

    /**
     * An empty value or the text "null" (any case) is replaced by defaultApkUrl and stored, so
     * later calls return the default until setCustomApkUrl changes it.
     */
    public String getApkUrl() {
        if (TextUtils.isEmpty(customApkUrl) || customApkUrl.equalsIgnoreCase("null"))
            customApkUrl = defaultApkUrl;
        return customApkUrl;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so later steps, and anything they trigger, can use getInstance and getPrefs.
        instance = this;

        MultiDex.install(this);
        getCodeCacheDir().setReadOnly();

        // Firebase has to be initialised before FirebaseDatabase.getInstance on the next line.
        FirebaseApp.initializeApp(this);

        database = FirebaseDatabase.getInstance();
        sessionManager = new SessionManager(this);

        try {
            IO.Options options = new IO.Options();
            // IO.socket only builds the client and does not connect it. On a URISyntaxException,
            // gameSession stays null.
            gameSession = IO.socket(socketUrl, options);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }


        PhonePe.init(
                this,
                AppConfig.isDebug ? PhonePeEnvironment.RELEASE : PhonePeEnvironment.RELEASE,
                AppConfig.isDebug ? getPhonePeMID() : getPhonePeMID(),
                ""
        );

        // The least-recently-used evictor caps the ExoPlayer cache at 90 × 1024 × 1024 =
        // 94,371,840 bytes.
        LeastRecentlyUsedCacheEvictor cacheSizeConfig = new LeastRecentlyUsedCacheEvictor(90 * 1024 * 1024L);
        StandaloneDatabaseProvider cacheEvictor = new StandaloneDatabaseProvider(this);
        // Reuses an existing static cache instead of opening a second SimpleCache on the same
        // exo-video-cache folder.
        if (videoCache == null)
            videoCache = new SimpleCache(new File(getCacheDir(), "exo-video-cache"), cacheSizeConfig, cacheEvictor);

        // Only a stored user with a non-empty id or token replaces the "" defaults.
        if (sessionManager.getUser() != null && !sessionManager.getUser().getUserId().equals("")) {
            userId = sessionManager.getUser().getUserId();
        }

        if (sessionManager.getUser() != null && !sessionManager.getUser().getTokenNo().equals("")) {
            userToken = sessionManager.getUser().getTokenNo();
        }
        imageBase = sessionManager.getString("image_base");

        packageName = "com.lannoza";

        // Saves the natively supplied ludo socket URL in preferences for code that reads
        // "ludo_socket_url".
        sessionManager.putString("ludo_socket_url", ludoSocketUrl);
        appType = 1;
        clientVersion = String.valueOf(1);
        deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
        deviceBrand = Build.BRAND;
        deviceHardware = Build.HARDWARE;
        osVersion = Build.VERSION.RELEASE;
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        platform = "Android";


        userHeaderKey = sessionManager.getString("user_header_key");
        upiApps = getUpiAppsList();

        // Must be set before observeBaseUrls, because that method reads the node
        // config/<environment>.
        if (AppConfig.isDebug)
            environment = "test";

        observeBaseUrls();


    }

    private String getUpiAppsList() {
        StringBuilder builder = new StringBuilder();
        PackageManager pm = getPackageManager();

        Intent upiPayIntent = new Intent(Intent.ACTION_MAIN, null);
        upiPayIntent.addCategory(Intent.CATEGORY_DEFAULT);
        upiPayIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        upiPayIntent.setAction(Intent.ACTION_VIEW);
        Uri uri = new Uri.Builder()
                .scheme("upi")
                .authority("pay").build();
        upiPayIntent.setData(uri);

        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> activityList = packageManager.queryIntentActivities(upiPayIntent, 0);
        if (activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); i++) {
                ResolveInfo activityListItem = activityList.get(i);
                builder.append(activityListItem.loadLabel(pm)).append("##");
                Logger.debug("TAG", "packageName: " + activityListItem.activityInfo.packageName);
                Logger.debug("TAG", "AppName: " + activityListItem.loadLabel(pm));
                Logger.debug("TAG", "AppIcon: " + activityListItem.loadIcon(pm));
            }
            return builder.toString().replaceAll("\\s+", "");
        }
        return "";
    }

    private void observeBaseUrls() {
        // The listener stays registered. It fires once with the current value and again on every
        // change, and each call goes to applyConfigSnapshot with fromFirebase = true.
        database.getReference("config/" + environment).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                applyConfigSnapshot(dataSnapshot, true);
            }

            @Override
            public void onCancelled(final DatabaseError databaseError) {
                databaseError.toException();
                baseUrl = getBaseUrl();
                v3BaseUrl = getV3BaseUrl();
                opinioBaseUrl = getOpinioBaseUrl();
                ludoBaseUrl = getLudoBaseUrl();
            }
        });
    }

    /**
     * Once firstConfigLoad has been cleared, each existing snapshot copies the four child values,
     * and any child that is null falls back to its native getter. For example, a snapshot with
     * baseUrl but no gameBaseUrl sets baseUrl from Firebase and ludoBaseUrl from getLudoBaseUrl().
     */
    public void applyConfigSnapshot(DataSnapshot dataSnapshot, boolean fromFirebase) {
        if (dataSnapshot.exists()) {
            if (!firstConfigLoad) {
                String baseUrl1 = dataSnapshot.child("baseUrl").getValue(String.class);
                String v3BaseUrl1 = dataSnapshot.child("v3baseUrl").getValue(String.class);
                String opinioBaseUrl1 = dataSnapshot.child("topBaseUrl").getValue(String.class);
                String ludoBaseUrl1 = dataSnapshot.child("gameBaseUrl").getValue(String.class);

                Logger.debug("MyApp", "Base URL updated: " + baseUrl1 + "\n" + v3BaseUrl1 + "\n" + opinioBaseUrl1 + "\n" + ludoBaseUrl1);

                if (baseUrl1 != null)
                    baseUrl = baseUrl1;
                else
                    baseUrl = getBaseUrl();
                if (v3BaseUrl1 != null)
                    v3BaseUrl = v3BaseUrl1;
                else
                    v3BaseUrl = getV3BaseUrl();
                if (opinioBaseUrl1 != null)
                    opinioBaseUrl = opinioBaseUrl1;
                else
                    opinioBaseUrl = getOpinioBaseUrl();
                if (ludoBaseUrl1 != null)
                    ludoBaseUrl = ludoBaseUrl1;
                else
                    ludoBaseUrl = getLudoBaseUrl();

                if (fromFirebase) {
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application
                    // context rather than from an activity.
                    Intent update = new Intent(getInstance().getApplicationContext(), DialogActivity.class);
                    update.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getInstance().getApplicationContext().startActivity(update);
                }
            }
            // Cleared after every existing snapshot, so only the first one is skipped.
            firstConfigLoad = false;
        } else {
            // A missing config node falls back to the native URLs, whatever the state of
            // firstConfigLoad.
            baseUrl = getBaseUrl();
            v3BaseUrl = getV3BaseUrl();
            opinioBaseUrl = getOpinioBaseUrl();
            ludoBaseUrl = getLudoBaseUrl();
        }
    }

    public void setCustomApkUrl(String url) {
        this.customApkUrl = url;
    }

    /**
     * Each constant carries a lowercase route key, with shipFight in mixed case, that screens pass
     * to onScreenChanged.
     */
    public enum ScreenRoute {
        MATCH_LIST("matchlist"),
        CONTEST_LIST("contestlist"),
        CONTEST_JOIN("contestjoin"),
        CONTEST_DETAILS("contestdetail"),
        CREATE_TEAM("createteam"),
        LIVE_MATCH("livetab"),
        COMPLETED_TAB("completedtab"),
        SCORECARD("scorecard"),
        WALLET("wallet"),
        REGISTER("register"),
        OTP_VERIFY("otpverify"),
        GAME_ZONE("gamezone"),
        TRADE("trade"),
        OPINION("opinion"),
        POLL("poll"),
        DEPOSIT("deposit"),
        MVP("mvp"),
        TRADE_SCORE_CARD("trade_fullscore_card"),
        CLASSIC_LUDO("classic_ludo"),
        POINT_LUDO("point_ludo"),
        FAST_LUDO("fast_ludo"),
        SOLO_LUDO("solo_ludo"),
        CALLBREAL("callbreak"),
        RUUMMY("rummy"),
        POKER("poker"),
        WIN3PATTI("win3patti"),
        SHIP_FIGHT("shipFight"),
        SOCCER("soccer");
        private String route;

        ScreenRoute(String route) {
            this.route = route;
        }

        public String getRoute() {
            return route;
        }

        /**
         * Returns the route key, not the constant name, so string concatenation yields "matchlist"
         * rather than "MATCH_LIST".
         */
        @NonNull
        @Override
        public String toString() {
            return getRoute();
        }
    }


}
