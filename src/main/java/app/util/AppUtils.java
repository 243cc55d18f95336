/*
 * Static helpers for an Android app: lenient number parsing and money, count and date formatting,
 * image loading through Glide with a placeholder fallback, push topic syncing, and dialogs and
 * alert banners. Topic syncing keeps the server's topic list in the SessionManager, so
 * unsubscribeAllTopics only has something to walk after syncTopicSubscriptions has stored it. The
 * no-internet flow shares one static bottom sheet: checkConnectionThen either runs the callback or
 * shows the sheet, and the sheet's button calls checkConnectionThen again, so the loop repeats
 * until a network is reported. Many dialog and banner helpers cast the Context to Activity, so
 * callers must pass an Activity rather than an application context.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lannoza.R;
import com.lannoza.model.AvatarItem;
import com.lannoza.model.LevelClassModel;
import com.lannoza.session.MyApp;
import com.lannoza.util.MCrypt;
import com.tapadoo.alerter.Alerter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TimeZone;
import java.util.TreeMap;

import app.session.SessionManager;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    /**
     * Maps each power of 1000 to its suffix; formatCompactNumber uses floorEntry to pick the
     * largest key not above the value, so 2,500,000 selects the 1,000,000 entry and "M".
     */
    private static final NavigableMap<Long, String> magnitudeSuffixes = new TreeMap<>();

    static {
        magnitudeSuffixes.put(1000L, "K");
        magnitudeSuffixes.put(1000000L, "M");
        magnitudeSuffixes.put(1000000000L, "G");
        magnitudeSuffixes.put(1000000000000L, "T");
        magnitudeSuffixes.put(1000000000000000L, "P");
        magnitudeSuffixes.put(1000000000000000000L, "E");
    }

    private static String[] compactSuffixes = {
            "K",
            "L",
            "Cr"
    };

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and compares it with the
     * current instant. A string that does not parse is rethrown as an unchecked RuntimeException
     * instead of returning false.
     */
    public static boolean isDateInPast(String dateString) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date;
        try {
            date = df.parse(dateString);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        return System.currentTimeMillis() > date.getTime();
    }

    public static boolean isNotNumeric(String str) {
        // Accepts only unsigned digits with an optional fractional part, so "12" and "12.50" are
        // numeric while "-5", "1,000", ".5", "1e3" and "" are all reported as not numeric; a null
        // argument throws.
        String numericRegex = "\\d+(?:\\.\\d+)?";
        return !str.matches(numericRegex);
    }

    public static boolean isRootedDevice(Context context) {
        return false;
    }

    /**
     * When isFinish is true the context must be an Activity, because it is cast before finish is
     * called.
     */
    private static void dismissAndFinish(boolean isFinish, Context context, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (isFinish) {
            ((Activity) context).finish();
        }
    }

    /**
     * A blank finalUrl shows the placeholder at once; a full http or https URL is loaded as given;
     * anything else is treated as a relative path and appended to imageUrl. Any exception, such as
     * a null finalUrl, is caught and only printed, leaving the view unchanged.
     */
    public static void loadImage(Context context, ImageView imageView, String imageUrl, String finalUrl, int placeholder) {
        try {
            // Trimming first means a whitespace-only finalUrl counts as empty and gets the
            // placeholder.
            if (TextUtils.isEmpty(finalUrl.trim())) {
                imageView.setImageResource(placeholder);
                return;
            }

            if (URLUtil.isNetworkUrl(finalUrl.trim())) {
                // The null view check applies only to this branch; the other branches still reach
                // the view, and a null view there ends up in the catch.
                if (imageView == null) {
                    return;
                }

                RequestBuilder responseOptions = Glide.with(context).load(finalUrl)
                        .placeholder(placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(placeholder);

                responseOptions.into(imageView);

            } else {
                // A relative path such as "a.png" is joined to the imageUrl base, and the joined,
                // trimmed string is loaded only if it is an http or https URL; otherwise the
                // placeholder is shown.
                if (URLUtil.isNetworkUrl((imageUrl + finalUrl).trim())) {
                    RequestBuilder responseOptions = Glide.with(context).load((imageUrl + finalUrl).trim())
                            .placeholder(placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(placeholder);

                    responseOptions.into(imageView);

                } else {
                    imageView.setImageResource(placeholder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same three-way choice as loadImage, but for a circular view, and it loads the
     * trimmed URL in both branches.
     */
    public static void loadCircleImage(Context context, CircleImageView imageView, String imageUrl, String finalUrl, int placeholder) {
        try {
            // This check does not trim, so a blank but non-empty finalUrl gets past it; in the
            // joined branch trimming then leaves just imageUrl, which is loaded if it is itself a
            // network URL.
            if (TextUtils.isEmpty(finalUrl)) {
                imageView.setImageResource(placeholder);
                return;
            }

            if (URLUtil.isNetworkUrl(finalUrl.trim())) {
                RequestBuilder responseOptions = Glide.with(context).load(finalUrl.trim())
                        .placeholder(placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(placeholder);

                responseOptions.into(imageView);
            } else {
                if (URLUtil.isNetworkUrl((imageUrl + finalUrl).trim())) {
                    RequestBuilder responseOptions = Glide.with(context).load((imageUrl + finalUrl).trim())
                            .placeholder(placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(placeholder);

                    responseOptions.into(imageView);
                } else {
                    imageView.setImageResource(placeholder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects valuesObj to hold an "nf_data" object that maps topic names to on/off flags and an
     * "nf_data_field" array that describes topics. Both must be present, because toString is
     * called on each straight away. Both are saved as strings in the session, and then each
     * described topic is subscribed when its flag is "Yes" (any case) and unsubscribed otherwise.
     */
    public static void syncTopicSubscriptions(JSONObject valuesObj, SessionManager session) {
        try {
            Logger.debug("TAG", "USER subscribeToTopic: " + valuesObj);

            JSONObject nf_data = valuesObj.optJSONObject("nf_data");
            session.putString("nf_data", nf_data.toString());

            JSONArray nf_data_field = valuesObj.optJSONArray("nf_data_field");
            session.putString("nf_data_field", nf_data_field.toString());
            // Entries without a "sub_type" key are skipped entirely. Entries with a non-empty
            // sub_type array apply the flag to each child's topic, and entries whose sub_type is
            // empty or not an array apply it to their own topic.
            for (int i = 0; i < nf_data_field.length(); i++) {
                JSONObject jsonObj = nf_data_field.getJSONObject(i);
                if (jsonObj.has("sub_type")) {
                    JSONArray sub_type = jsonObj.optJSONArray("sub_type");
                    if (sub_type != null && sub_type.length() > 0) {
                        for (int j = 0; j < sub_type.length(); j++) {
                            JSONObject sub_type_obj = sub_type.optJSONObject(j);
                            // A topic that is missing from nf_data reads as an empty string, so it
                            // is unsubscribed rather than left alone.
                            if (nf_data.optString(sub_type_obj.optString("topic")).equalsIgnoreCase("Yes")) {
                                FirebaseMessaging.getInstance().subscribeToTopic(sub_type_obj.optString("topic"));
                            } else {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic(sub_type_obj.optString("topic"));
                            }
                        }
                    } else {
                        if (nf_data.optString(jsonObj.optString("topic")).equalsIgnoreCase("Yes")) {
                            FirebaseMessaging.getInstance().subscribeToTopic(jsonObj.optString("topic"));
                        } else {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(jsonObj.optString("topic"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Walks the stored "nf_data_field" with the same traversal as syncTopicSubscriptions but
     * unsubscribes every topic whatever its flag. It does nothing when that key was never stored
     * or is empty. The stored string is not cleared afterwards.
     */
    public static void unsubscribeAllTopics(SessionManager session) {
        try {
            if (!TextUtils.isEmpty(session.getString("nf_data_field"))) {
                JSONArray nf_data_field = new JSONArray(session.getString("nf_data_field"));
                for (int i = 0; i < nf_data_field.length(); i++) {
                    JSONObject jsonObj = nf_data_field.getJSONObject(i);
                    if (jsonObj.has("sub_type")) {
                        JSONArray sub_type = jsonObj.optJSONArray("sub_type");
                        if (sub_type != null && sub_type.length() > 0) {
                            for (int j = 0; j < sub_type.length(); j++) {
                                JSONObject sub_type_obj = sub_type.optJSONObject(j);
                                FirebaseMessaging.getInstance().unsubscribeFromTopic(sub_type_obj.optString("topic"));
                            }
                        } else {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(jsonObj.optString("topic"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    // Reads the pager's inner RecyclerView via reflection and multiplies one of its int fields by 4
    public static void boostPagerScrollSpeed(ViewPager2 viewPager2) {
        try {
            // Both field names are private internals of the libraries, so if either is absent the
            // exception is swallowed and the pager keeps its default behaviour.
            Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
            recyclerViewField.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(viewPager2);
            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            int touchSlop = (int) touchSlopField.get(recyclerView);
            // A larger touch slop means a drag must travel farther before the pager starts
            // scrolling, so a slop of 8 px becomes 32 px. Calling this twice on the same pager
            // multiplies it again, to 16 times the original.
            touchSlopField.set(recyclerView, touchSlop * 4);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a relative label from the gap between now and a "yyyy-MM-dd HH:mm:ss" timestamp. For
     * example, a gap of 26 hours gives diffDay 1, which returns "1 day ago ". Labels keep a
     * trailing space, and an unparseable input returns an empty string.
     */
    public static String timeAgo(String dateString) {
        String message = "";
        Date now = new Date();

        // No locale or zone is given, so both parsing and the fallback format use the device
        // defaults.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = null;
        try {
            date = df.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        long diff = now.getTime() - date.getTime();

        // Each unit is the remainder after removing the larger units, so 3,725 seconds split into
        // 1 hour, 2 minutes and 5 seconds, and only the largest non-zero unit is reported.
        long diffSeconds = (diff / 1000) % 60;
        long diffMinutes = (diff / (1000 * 60)) % 60;
        long diffHours = (diff / (1000 * 60 * 60)) % 24;
        long diffDay = diff / (1000 * 60 * 60 * 24);


        if (diffDay > 0) {
            // Gaps of three days or more return an absolute date instead; exactly two days gives
            // "2 days ago ".
            if (diffDay > 2) {
                return new SimpleDateFormat("MMM dd, yy hh:mm:ss").format(date);
            } else {
                if (diffDay == 1) {
                    message = diffDay + " day ago ";
                } else {
                    message = diffDay + " days ago ";
                }
            }
        } else {
            if (diffHours > 0) {
                message = diffHours + " hours ago ";
            } else {
                if (diffMinutes > 0) {
                    message = diffMinutes + " minutes ago ";
                } else if (diffSeconds > 0) {
                    message = diffSeconds + " seconds ago ";
                } else {
                    // A future timestamp yields a negative diff, and every unit is then zero or
                    // negative, so it also lands here as "just now".
                    message = "just now";
                }
            }
        }
        return message;
    }

    public static String replaceNullValues(String jsonString) {
        // A plain text replacement, so {"a":null} becomes {"a":""}. A space after the colon, as in
        // "a": null, is not matched, and a literal ":null" inside a string value is rewritten too.
        return jsonString.replace(":null", ":\"\"");
    }

    /**
     * Matches the names produced by getAvatarList case-insensitively. An unknown name falls back
     * to avatar1, and a null name throws.
     */
    public static void setAvatarImage(String avatar, ImageView ivProfile) {
        if (avatar.equalsIgnoreCase("avatar1")) {
            ivProfile.setImageResource(R.drawable.avatar1);
        } else {
            if (avatar.equalsIgnoreCase("avatar2")) {
                ivProfile.setImageResource(R.drawable.avatar2);
            } else if (avatar.equalsIgnoreCase("avatar3")) {
                ivProfile.setImageResource(R.drawable.avatar3);
            } else if (avatar.equalsIgnoreCase("avatar4")) {
                ivProfile.setImageResource(R.drawable.avatar4);
            } else if (avatar.equalsIgnoreCase("avatar5")) {
                ivProfile.setImageResource(R.drawable.avatar5);
            } else if (avatar.equalsIgnoreCase("avatar6")) {
                ivProfile.setImageResource(R.drawable.avatar6);
            } else if (avatar.equalsIgnoreCase("avatar7")) {
                ivProfile.setImageResource(R.drawable.avatar7);
            } else if (avatar.equalsIgnoreCase("avatar8")) {
                ivProfile.setImageResource(R.drawable.avatar8);
            } else if (avatar.equalsIgnoreCase("avatar9")) {
                ivProfile.setImageResource(R.drawable.avatar9);
            } else if (avatar.equalsIgnoreCase("avatar10")) {
                ivProfile.setImageResource(R.drawable.avatar10);
            } else if (avatar.equalsIgnoreCase("avatar11")) {
                ivProfile.setImageResource(R.drawable.avatar11);
            } else if (avatar.equalsIgnoreCase("avatar12")) {
                ivProfile.setImageResource(R.drawable.avatar12);
            } else if (avatar.equalsIgnoreCase("avatar13")) {
                ivProfile.setImageResource(R.drawable.avatar13);
            } else if (avatar.equalsIgnoreCase("avatar14")) {
                ivProfile.setImageResource(R.drawable.avatar14);
            } else if (avatar.equalsIgnoreCase("avatar15")) {
                ivProfile.setImageResource(R.drawable.avatar15);
            } else if (avatar.equalsIgnoreCase("avatar16")) {
                ivProfile.setImageResource(R.drawable.avatar16);
            } else if (avatar.equalsIgnoreCase("avatar17")) {
                ivProfile.setImageResource(R.drawable.avatar17);
            } else if (avatar.equalsIgnoreCase("avatar18")) {
                ivProfile.setImageResource(R.drawable.avatar18);
            } else if (avatar.equalsIgnoreCase("avatar19")) {
                ivProfile.setImageResource(R.drawable.avatar19);
            } else if (avatar.equalsIgnoreCase("avatar20")) {
                ivProfile.setImageResource(R.drawable.avatar20);
            } else if (avatar.equalsIgnoreCase("avatar21")) {
                ivProfile.setImageResource(R.drawable.avatar21);
            } else if (avatar.equalsIgnoreCase("avatar22")) {
                ivProfile.setImageResource(R.drawable.avatar22);
            } else if (avatar.equalsIgnoreCase("avatar23")) {
                ivProfile.setImageResource(R.drawable.avatar23);
            } else if (avatar.equalsIgnoreCase("avatar24")) {
                ivProfile.setImageResource(R.drawable.avatar24);
            } else {
                ivProfile.setImageResource(R.drawable.avatar1);
            }
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so the OK button is the only way
     * out; with isFinish set it also closes the calling Activity.
     */
    public static void showAlertDialog(Context context, String message, boolean isFinish) {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> dismissAndFinish(isFinish, context, dialog, which));
        builder.show();
    }

    public static void showUsbDebugDialog(Context context) {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage("Please Disable USB Debugging From Settings.");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The button only opens the system developer options screen; the dialog itself
                // does not check whether the setting changed.
                context.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
            }
        });
        builder.show();
    }

    public static void showGameGuardianDialog(final Context context) {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage("Please Uninstall Game Guardians app first and restart this app again.");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((Activity) context).finishAffinity();
                // Ends every task activity first and then kills the process, so nothing of the app
                // keeps running after OK.
                System.exit(0);
            }
        });
        builder.show();
    }

    /**
     * One instance is shared across all calls, so a newer dialog replaces the reference to an
     * older one. It keeps the Context it was built with until the next call replaces it.
     */
    private static BottomSheetDialog noInternetDialog = null;

    public static void showNoInternetDialog(Context context, ConnectionCallback callback) {
        // Hides any previous sheet so that repeated failures never stack two sheets on screen.
        dismissNoInternetDialog();

        View root = LayoutInflater.from(context).inflate(R.layout.dialog_no_internet, null);

        TextView tv_ok = root.findViewById(R.id.btn_ok);

        noInternetDialog = new BottomSheetDialog(context);
        // Retrying dismisses the sheet and runs the connection check again, which calls onSuccess
        // or builds a fresh sheet.
        tv_ok.setOnClickListener(v -> {
            dismissNoInternetDialog();
            checkConnectionThen(context, callback);
        });
        noInternetDialog.setCancelable(false);
        // The content view must be set before its parent is read on the next line, because the
        // parent container exists only after setContentView.
        noInternetDialog.setContentView(root);
        ((View) root.getParent()).setBackgroundResource(android.R.color.white);

        // Showing a window on a finishing Activity fails, so the sheet is skipped then; the
        // context must be an Activity for this cast.
        if (!((Activity) context).isFinishing() && !noInternetDialog.isShowing()) {
            noInternetDialog.show();
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showErrorSnackbar(Context context, String message) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50L);
        // Vibrates for 50 ms and then shows a red banner at the top of the Activity that the user
        // can swipe away; the vibration needs the VIBRATE permission.
        Alerter.create((Activity) context).setText(message).setBackgroundColorRes(R.color.red).enableSwipeToDismiss().show();
    }

    public static void showSuccessSnackbar(Context context, String message) {
        // Same banner style as the error variant but green, and without vibration.
        Alerter.create((Activity) context).setText(message).setBackgroundColorRes(R.color.green).enableSwipeToDismiss().show();
    }

    public static void showWarningSnackbar(Context context, String message) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50L);
        // Yellow banner with the same 50 ms vibration as the error banner.
        Alerter.create((Activity) context).setText(message).setBackgroundColorRes(R.color.yellow_dark).enableSwipeToDismiss().show();
    }

    public static void showTitledSnackbar(Context context, String title, String message) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50L);
        // Like the warning banner, with a title above the message.
        Alerter.create((Activity) context).setTitle(title).setText(message).setBackgroundColorRes(R.color.yellow_dark).enableSwipeToDismiss().show();
    }

    /**
     * Returns false instead of throwing when either side is null.
     */
    public static boolean isEqualIgnoreCase(String value, String expectedValue) {
        if (value == null || expectedValue == null) {
            return false;
        }
        try {
            return value.equalsIgnoreCase(expectedValue);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network_info = connectivityManager.getActiveNetworkInfo();
        // Counts a network that is still connecting as available. This uses the older NetworkInfo
        // API, unlike checkConnectionThen.
        return network_info != null && network_info.isConnectedOrConnecting();
    }

    public static boolean isPackageInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            // Checks for a fixed package name with no flags; a NameNotFoundException means not
            // installed. On newer Android versions the lookup only sees packages that the manifest
            // declares visible.
            packageManager.getPackageInfo("catch_.me_.if_.you_.can_", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void dismissNoInternetDialog() {
        // Does nothing when no sheet was built or it is already hidden; the static reference is
        // kept either way.
        if (noInternetDialog != null && noInternetDialog.isShowing()) {
            noInternetDialog.dismiss();
        }
    }

    public static void cleanupResources(Context context) {
    }

    /**
     * Calls onSuccess synchronously whenever the system returns capabilities for the active
     * network, without checking which capabilities they are. Otherwise it shows the retry sheet,
     * which loops back here.
     */
    public static void checkConnectionThen(Context context, ConnectionCallback callback) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = cm.getActiveNetwork();
        NetworkCapabilities caps = cm.getNetworkCapabilities(activeNetwork);
        if (caps != null) {
            callback.onSuccess();
        } else {
            showNoInternetDialog(context, callback);
        }
    }

    public static void setLevelIcon(Context context, ArrayList<LevelClassModel> levelList, ImageView ivLevel, TextView tvLevel, String rank) {
        for (int i = 0; i < levelList.size(); i++) {
            LevelClassModel model = levelList.get(i);
            // Every level whose level value equals rank case-insensitively is applied, so with
            // duplicate matches the last one in the list wins; with no match both views are left
            // unchanged.
            if (rank.equalsIgnoreCase(model.getLevel())) {
                // The drawable is looked up by the level name lowercased and trimmed, so a name "
                // Gold " looks for "gold" and shows "Gold" as text. getIdentifier returns 0 when
                // no such drawable exists, and then that level is skipped.
                int imageResource = context.getResources().getIdentifier(model.getName().toLowerCase().trim(), "drawable", context.getPackageName());
                if (imageResource != 0) {
                    Glide.with(context)
                            .load(imageResource)
                            .error(R.drawable.earth)
                            .placeholder(R.drawable.earth)
                            .into(ivLevel);
                    tvLevel.setText(model.getName().trim());
                }
            }
        }
    }

    /**
     * Trims each comma-separated item and drops empty ones, so " a, ,b,, c " becomes "a,b,c", and
     * an empty input gives "".
     */
    public static String normalizeCsvList(String value) {
        Splitter splitter = Splitter.on(',').trimResults().omitEmptyStrings();
        Joiner joiner = Joiner.on(',').skipNulls();
        return joiner.join(splitter.split(value));
    }

    /**
     * Returns 0.0 for null, the text "null", an empty string, or anything Double.parseDouble
     * rejects, such as "12abc". Surrounding whitespace is accepted, so " 5 " gives 5.0.
     */
    public static double parseDoubleSafe(String value) {
        double number = 0.0;
        if (value == null ||
                "null".equals(value) ||
                "".equals(value)) {
            return number;
        }
        try {
            number = Double.parseDouble(value);
        } catch (Exception ignored) {
        }
        return number;
    }

    /**
     * Same rules as parseDoubleSafe but with float precision, so very large or long-fraction
     * values are rounded.
     */
    public static float parseFloatSafe(String value) {
        float number = 0.0F;
        if (value == null ||
                "null".equals(value) ||
                "".equals(value)) {
            return number;
        }
        try {
            number = Float.parseFloat(value);
        } catch (Exception ignored) {
        }
        return number;
    }

    /**
     * Unlike the floating-point parsers, Integer.parseInt rejects surrounding whitespace and
     * decimals, so " 5" and "12.5" both give 0, and so does a value beyond the int range.
     */
    public static int parseIntSafe(String value) {
        int number = 0;
        if (value == null ||
                "null".equals(value) ||
                "".equals(value)) {
            return number;
        }
        try {
            number = Integer.parseInt(value);
        } catch (Exception ignored) {
        }
        return number;
    }

    /**
     * Values beyond the long range, and decimals such as "3.0", give 0 rather than throwing.
     */
    public static long parseLongSafe(String value) {
        long number = 0L;
        if (value == null ||
                "null".equals(value) ||
                "".equals(value)) {
            return number;
        }
        try {
            number = Long.parseLong(value);
        } catch (Exception ignored) {
        }
        return number;
    }

    /**
     * Amounts of at least 10,000,000 are shown in crores and amounts of at least 100,000 in lakhs,
     * with two decimals, so "25000000" gives "2.50 Cr" and "150000" gives "1.50 L". Smaller
     * amounts return the input string unchanged. The DecimalFormat uses the device locale, so the
     * decimal separator can differ.
     */
    public static String formatAmountShort(Context context, String amountStr) {
        float amount = parseFloatSafe(amountStr);
        DecimalFormat df = new DecimalFormat("0.00");
        if (amount >= 1E07F) {
            return df.format(amount / 1E07F) + " Cr";
        } else if (amount >= 100000.0F) {
            return df.format(amount / 100000.0F) + " L";
        } else {
            return amountStr;
        }
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into day, short month, two-digit year and 12-hour
     * time with AM/PM, in the device locale. It returns an empty string when parsing fails.
     */
    public static String formatDateWithMonth(String inputDateString) {
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        DateFormat outputFormat = new SimpleDateFormat("dd MMM,yy hh:mm a", Locale.getDefault());

        String formattedDate = "";
        try {
            Date date = inputFormat.parse(inputDateString);
            formattedDate = outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Same parsing as formatDateWithMonth with a caller-supplied output pattern; an invalid
     * pattern throws from the SimpleDateFormat constructor, which the catch does not cover.
     */
    public static String reformatTimestamp(String inputDateString, String outputFormatPattern) {
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        DateFormat outputFormat = new SimpleDateFormat(outputFormatPattern, Locale.getDefault());

        String formattedDate = "";
        try {
            Date date = inputFormat.parse(inputDateString);
            formattedDate = outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * The output pattern comes before the input pattern in the argument list; a parse failure
     * returns an empty string.
     */
    public static String reformatDateWithPatterns(String dateString, String outputPattern, String inputPattern) {
        DateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
        DateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.getDefault());

        String formattedDate = "";
        try {
            Date date = inputFormat.parse(dateString);
            formattedDate = outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    public static String formatDateUs(String inputDateString) {
        // Fixing Locale.US keeps English month names and AM/PM markers whatever the device
        // language.
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        DateFormat outputFormat = new SimpleDateFormat("dd MMM, yy hh:mm a", Locale.US);

        String formattedDate = "";
        try {
            Date date = inputFormat.parse(inputDateString);
            formattedDate = outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Non-numeric input, such as text or a value with commas, is returned untouched. Below 100,000
     * the amount is grouped in thousands, so 2500.5 gives the rs string resource followed by
     * "2,500.5". At 100,000 and above it is spelled in crores or lakhs.
     */
    public static String formatRupeeAmount(Context context, String strAmount) {
        String prizeStr = "";
        if (AppUtils.isNotNumeric(strAmount)) {
            return strAmount;
        }

        float amount = parseFloatSafe(strAmount);
        DecimalFormatSymbols mDecimalFormatSymbols = new DecimalFormatSymbols(Locale.US);

        try {
            if (amount < 100000.0F) {
                // String.valueOf on a float always includes a decimal point, as in "500.0". The
                // ".##" pattern prints at most two fraction digits and drops trailing zeros, so
                // 500 prints as "500".
                if (String.valueOf(amount).contains(".")) {
                    prizeStr = context.getResources().getString(R.string.rs) + new DecimalFormat("#,##,##,###.##", mDecimalFormatSymbols).format(amount);
                } else {
                    prizeStr = context.getResources().getString(R.string.rs) + new DecimalFormat("#,##,##,###", mDecimalFormatSymbols).format(amount);
                }
            } else {
                // Whole crores are checked first, so 20,000,000 gives "2 Crore"; 15,000,000 is not
                // a whole crore and falls to the next branches as "150 Lakhs".
                if (amount % 1E07F == 0.0F) {
                    prizeStr = context.getResources().getString(R.string.rs) + (int) (amount / 1E07F) + " Crore";
                } else if (amount % 100000.0F == 0.0F && amount / 100000.0F == 1.0F) {
                    prizeStr = context.getResources().getString(R.string.rs) + (int) (amount / 100000.0F) + " Lakh";
                } else if (amount % 100000.0F == 0.0F) {
                    prizeStr = context.getResources().getString(R.string.rs) + (int) (amount / 100000.0F) + " Lakhs";
                } else {
                    // A non-round amount such as 250,000 becomes 2.5 lakhs and is printed as "2.50
                    // Lakhs".
                    float lakhValue = (float) (amount / 100000.0);
                    if (amount % 10000.0F != 0.0F) {
                        prizeStr = context.getResources().getString(R.string.rs) + new DecimalFormat("0.00", mDecimalFormatSymbols).format(lakhValue);
                    } else {
                        prizeStr = context.getResources().getString(R.string.rs) + new DecimalFormat("0.00", mDecimalFormatSymbols).format(lakhValue);
                    }
                    prizeStr += " Lakhs";
                }
            }
        } catch (Exception e) {
            // Any formatting failure falls back to the raw input with the currency prefix.
            prizeStr = context.getResources().getString(R.string.rs) + strAmount;
        }
        return prizeStr;
    }

    /**
     * Shortens a count to at most one decimal place with a power-of-1000 suffix. For "1234567",
     * the 1,000,000 entry gives truncated 1234567 / 100000 = 12, which prints "1.2M". "15000"
     * gives 150, which is 100 or more, so it prints "15K". Unparseable input is read as 0 and
     * gives "0".
     */
    public static String formatCompactNumber(Context context, String value_) {
        long value = parseLongSafe(value_);
        // Negating Long.MIN_VALUE overflows, so it is replaced by the largest positive magnitude
        // before the sign is handled.
        if (value == Long.MIN_VALUE) return formatCompactNumber(context, "-9223372036854775807");
        // Formats the absolute value through a recursive call and puts the minus sign in front.
        if (value < 0) return "-" + formatCompactNumber(context, "" + -value);
        if (value < 1000) return Long.toString(value);
        Map.Entry<Long, String> e = magnitudeSuffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();
        // Dividing by a tenth of the unit keeps exactly one extra digit, so truncated holds the
        // value in tenths of the chosen unit, cut off rather than rounded.
        long truncated = value / (divideBy / 10);
        // A decimal is shown only for values under 10 units that have a non-zero tenth, so 1000
        // prints "1K" rather than "1.0K" and 99,900 prints "99K".
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);

        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    public static <T> Iterable<T> nonNullIterable(Iterable<T> iterable) {
        // Lets callers run a for-each loop over a possibly null Iterable without a null check.
        return iterable == null ? Collections.emptyList() : iterable;
    }

    public static String getFilesDirPath(Context context) {
        // The trailing slash lets callers append a file name directly.
        return context.getFilesDir().getAbsolutePath() + "/";
    }

    /**
     * Returns a fresh list on each call, with 24 entries in order whose names are the keys
     * setAvatarImage recognises.
     */
    public static ArrayList<AvatarItem> getAvatarList() {
        ArrayList<AvatarItem> imageList = new ArrayList();
        imageList.add(new AvatarItem(R.drawable.avatar1, "avatar1"));
        imageList.add(new AvatarItem(R.drawable.avatar2, "avatar2"));
        imageList.add(new AvatarItem(R.drawable.avatar3, "avatar3"));
        imageList.add(new AvatarItem(R.drawable.avatar4, "avatar4"));
        imageList.add(new AvatarItem(R.drawable.avatar5, "avatar5"));
        imageList.add(new AvatarItem(R.drawable.avatar6, "avatar6"));
        imageList.add(new AvatarItem(R.drawable.avatar7, "avatar7"));
        imageList.add(new AvatarItem(R.drawable.avatar8, "avatar8"));
        imageList.add(new AvatarItem(R.drawable.avatar9, "avatar9"));
        imageList.add(new AvatarItem(R.drawable.avatar10, "avatar10"));
        imageList.add(new AvatarItem(R.drawable.avatar11, "avatar11"));
        imageList.add(new AvatarItem(R.drawable.avatar12, "avatar12"));
        imageList.add(new AvatarItem(R.drawable.avatar13, "avatar13"));
        imageList.add(new AvatarItem(R.drawable.avatar14, "avatar14"));
        imageList.add(new AvatarItem(R.drawable.avatar15, "avatar15"));
        imageList.add(new AvatarItem(R.drawable.avatar16, "avatar16"));
        imageList.add(new AvatarItem(R.drawable.avatar17, "avatar17"));
        imageList.add(new AvatarItem(R.drawable.avatar18, "avatar18"));
        imageList.add(new AvatarItem(R.drawable.avatar19, "avatar19"));
        imageList.add(new AvatarItem(R.drawable.avatar20, "avatar20"));
        imageList.add(new AvatarItem(R.drawable.avatar21, "avatar21"));
        imageList.add(new AvatarItem(R.drawable.avatar22, "avatar22"));
        imageList.add(new AvatarItem(R.drawable.avatar23, "avatar23"));
        imageList.add(new AvatarItem(R.drawable.avatar24, "avatar24"));
        return imageList;
    }

    /**
     * Exact single-character values are checked first, then any value containing a "w" in either
     * case, such as "1w", and then "0", with a general fallback for everything else; a null value
     * throws.
     */
    public static int getCircleDrawableRes(String number) {
        int resId = 0;
        if (number.equalsIgnoreCase("1")) {
            resId = R.drawable.green_circul;
        } else if (number.equalsIgnoreCase("2") || number.equalsIgnoreCase("3")) {
            resId = R.drawable.circul_2_3;
        } else if (number.equalsIgnoreCase("4")) {
            resId = R.drawable.circul_4;
        } else if (number.equalsIgnoreCase("5")) {
            resId = R.drawable.circul_5;
        } else if (number.equalsIgnoreCase("6")) {
            resId = R.drawable.circul_6;
        } else if (number.contains("w") || number.contains("W")) {
            resId = R.drawable.w_circul;
        } else if (number.equalsIgnoreCase("0")) {
            resId = R.drawable.zero_circul;
        } else {
            resId = R.drawable.circul_else;
        }
        return resId;
    }

    public static DecimalFormat createDecimalFormat(String pattern) {
        // Uses US symbols so that '.' is the decimal separator and ',' is the grouping separator
        // on every device; an invalid pattern throws IllegalArgumentException.
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        df.applyPattern(pattern);
        return df;
    }

    /**
     * Collects request headers from device and session values held in static fields of MyApp, read
     * at the moment of the call.
     */
    public static HashMap<String, String> buildApiHeaders() {
        // getTimeInMillis is epoch milliseconds, so the time zone given here does not change the
        // value; the same instant is passed to both encrypt calls and sent as request_time.
        long mTimeNew = Calendar.getInstance(TimeZone.getTimeZone("GMT+05:30")).getTimeInMillis();
        MCrypt mCrypt = new MCrypt();

        HashMap<String, String> parmsHeader = new HashMap<>();
        parmsHeader.put("mobile_type", MyApp.platform);
        parmsHeader.put("mobile_os", MyApp.osVersion);
        parmsHeader.put("phone_uid", MyApp.androidId);
        parmsHeader.put("mobile_hardware", MyApp.deviceHardware);
        parmsHeader.put("mobile_name", MyApp.deviceModel);
        parmsHeader.put("bundle_id", "com.example.playapp");
        parmsHeader.put("app_ver", String.valueOf(1));
        parmsHeader.put("stateName", MyApp.city);
        if (TextUtils.isEmpty(MyApp.userId)) {
            parmsHeader.put("user_id", "");
        } else {
            // Carriage returns and line feeds are stripped from the encrypted text because HTTP
            // header values cannot contain them.
            parmsHeader.put("user_id", mCrypt.encrypt(MyApp.userId, "" + mTimeNew).replace("\n", "").replace("\r", ""));
        }
        // Unlike user_id, this value is built from userId without the emptiness check.
        parmsHeader.put("uenc_id", mCrypt.encrypt(MyApp.userId, "" + mTimeNew).replace("\n", "").replace("\r", ""));
        parmsHeader.put("request_time", "" + mTimeNew);
        parmsHeader.put("token_no", MyApp.userToken);
        parmsHeader.put("fcm_id", MyApp.fcmId);
        parmsHeader.put("user_header_key", MyApp.userHeaderKey);
        parmsHeader.put("lat", MyApp.latitude);
        parmsHeader.put("lng", MyApp.longitude);
        parmsHeader.put("user_id1", MyApp.userId);
        parmsHeader.put("comp_id", "1");
        // Only the header names are logged, not their values.
        Logger.debug("resp", "Api Headers : " + parmsHeader.keySet());
        return parmsHeader;
    }

    /**
     * Compares only the time of day: all three values are parsed from "HH:mm:ss" onto the same
     * base day, including the current India time after a format-then-parse round trip. Both bounds
     * are exclusive, and parse failures return false.
     */
    public static boolean isTimeInRange(String start, String end) {
        final String OLD_FORMAT = "HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT, Locale.ENGLISH);
        Date startDate, endDate, currentDate;
        try {
            startDate = sdf.parse(start);
            endDate = sdf.parse(end);
            String formattedTime = sdf.format(MyApp.getIndiaDate());
            currentDate = sdf.parse(formattedTime);
            // A range that crosses midnight, such as 22:00:00 to 02:00:00, never matches because
            // no time is both after the start and before the end on one day.
            return currentDate.after(startDate) && currentDate.before(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }
}
