/*
 * Gives a web page four methods it can call, marked @JavascriptInterface, and forwards each one to
 * the JsBridgeListener passed to the constructor. That listener does the Android-side work. Three
 * methods pass their arguments straight through. getAppList turns the listener's ResolveInfo list
 * into a JSON string, so the page gets plain text it can parse.
 */
package app.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** The payment page's "Android" object: it reports the payment's status and opens UPI apps through the screen. */
public class JsBridge {
    /**
     * Implemented by the screen that hosts the web view; every bridge call ends up here.
     */
    public interface JsBridgeListener {
        void enableDisableCancelButton(Boolean isDisable);

        List<ResolveInfo> getAppList(String url);

        String getAppName(ApplicationInfo info);

        void onPaymentStatus(String status);

        void openApp(String packageName, String url);
    }

    private final JsBridgeListener listener;

    public JsBridge(JsBridgeListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void enableDisableCancelButton(boolean isDisable) {
        listener.enableDisableCancelButton(isDisable);
    }

    @JavascriptInterface
    public void onPaymentStatus(String status) {
        listener.onPaymentStatus(status);
    }

    @JavascriptInterface
    public void openApp(String packageName, String url) {
        listener.openApp(packageName, url);
    }

    /** The apps that take the page's UPI link, as [{"package": ..., "name": ...}]. */
    @JavascriptInterface
    public String getAppList(String url) {
        JSONArray apps = new JSONArray();
        try {
            // Each matching app becomes one entry: its package name, and the display name the
            // listener resolves from its ApplicationInfo.
            for (ResolveInfo info : listener.getAppList(url)) {
                apps.put(new JSONObject().put("package", info.activityInfo.packageName)
                        .put("name", listener.getAppName(info.activityInfo.applicationInfo)));
            }
        } catch (JSONException e) {
            // On a JSONException the loop stops, and the entries added before the failure are
            // still returned.
            e.printStackTrace();
        }
        return apps.toString();
    }
}
