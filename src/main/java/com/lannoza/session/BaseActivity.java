/*
 * Base activity for the app's screens. onCreate takes the shared SessionManager from MyApp, sends
 * the platform back gesture to onBackPressed on newer API levels, creates the crypt and Gson
 * helpers, and reloads MyApp.imageBase from stored preferences. The helpers animate a view's size,
 * read EditText values, hide the soft keyboard and colour the status bar. onDestroy closes any
 * open dialog and disconnects the socket held in sessionStore if it is connected.
 */
package com.lannoza.session;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lannoza.R;
import com.lannoza.util.MCrypt;

import io.socket.client.Socket;

import app.session.SessionManager;

public class BaseActivity extends AppCompatActivity {

    private static final int[] dpiBuckets = {120, 160, 213, 240, 280, 320, 360, 400, 420, 480, 560, 640};

    private static final int[] dpiBucketsCompact = {120, 160, 213, 240, 260, 280, 320, 340, 360, 400, 420, 480, 560, 640};

    private static final int[] dpiBucketsFull = {120, 160, 213, 240, 260, 280, 320, 340, 360, 400, 420, 440, 480, 560, 640};

    public SessionManager prefs;
    public Context context;
    public Gson gson;
    /**
     * Set at construction from getClass(), so each subclass gets its own simple name (a subclass
     * LoginActivity yields "LoginActivity"), not "BaseActivity".
     */
    public String className = getClass().getSimpleName();
    public MCrypt crypt;
    /**
     * Closed in onDestroy when it is showing, so a dialog does not outlive its activity's window.
     */
    Dialog dialog;
    private Socket sessionStore = null;
    private String text1 = "", text2 = "", text3 = "", text4 = "", text5 = "";
    boolean flagL = false;
    boolean flagM = false;
    private String note = "";

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Linear interpolation between start and end sizes by the animator's 0..1 fraction. For
     * example, start width 200, end width 1000 and fraction 0.25 give 200 + 800 × 0.25 = 400. The
     * int cast truncates. Setting the params again makes the view lay out once more on each frame.
     */
    private static void interpolateLayoutSize(ViewGroup.LayoutParams layoutParams, int startWidth, int endWidth, int startHeight, int endHeight, View view, ValueAnimator animation) {
        float mAnimatedFraction = (Float) animation.getAnimatedValue();
        layoutParams.width = (int) (startWidth + (endWidth - startWidth) * mAnimatedFraction);
        layoutParams.height = (int) (startHeight + (endHeight - startHeight) * mAnimatedFraction);
        view.setLayoutParams(layoutParams);
    }

    private static void interpolateLayoutSizeAlt(ViewGroup.LayoutParams layoutParams, int startWidth, int endWidth, int startHeight, int endHeight, View view, ValueAnimator animation) {
        float mAnimatedFraction = (Float) animation.getAnimatedValue();
        layoutParams.width = (int) (startWidth + (endWidth - startWidth) * mAnimatedFraction);
        layoutParams.height = (int) (startHeight + (endHeight - startHeight) * mAnimatedFraction);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Posts onBackPressed to the UI thread. It is registered in onCreate as the
     * OnBackInvokedCallback.
     */
    private void invokeBackPressed() {
        runOnUiThread(this::onBackPressed);
    }

    /**
     * Start and end sizes are read once, before the animation starts, so the view must already be
     * laid out; otherwise getWidth/getHeight are 0 and it grows from nothing. It grows to the root
     * view's size over 300 ms.
     */
    public void animateToFullScreen(final View view) {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        final int startWidth = view.getWidth();
        final int startHeight = view.getHeight();
        final int endWidth = view.getRootView().getWidth();
        final int endHeight = view.getRootView().getHeight();

        ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f);
        anim.setDuration(300);

        anim.addUpdateListener(animation -> interpolateLayoutSize(layoutParams, startWidth, endWidth, startHeight, endHeight, view, animation));
        anim.start();
    }

    /**
     * Same 300 ms animation, but the target size is read in pixels from the ad_width and ad_height
     * dimensions.
     */
    public void animateToSmallScreen(final View view) {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        final int startWidth = view.getWidth();
        final int startHeight = view.getHeight();
        final int endWidth = getResources().getDimensionPixelSize(R.dimen.ad_width);
        final int endHeight = getResources().getDimensionPixelSize(R.dimen.ad_height);

        ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f);
        anim.setDuration(300);

        anim.addUpdateListener(animation -> interpolateLayoutSizeAlt(layoutParams, startWidth, endWidth, startHeight, endHeight, view, animation));
        anim.start();
    }

    /**
     * Returns "" for a null field, so callers can call String methods on the result without a null
     * check.
     */
    public String getTextOf(EditText editText) {
        if (editText == null)
            return "";
        else
            return editText.getText().toString();
    }

    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // Flag 0 means no extra hide conditions are applied.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on MyApp.onCreate having run, which happens before any activity is created.
        prefs = MyApp.getPrefs();
        // Only at or above UPSIDE_DOWN_CAKE is the back gesture routed through invokeBackPressed.
        // Older levels keep the default onBackPressed path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::invokeBackPressed);
        }

        context = this;
        crypt = new MCrypt();
        gson = new Gson();
        // Re-read on every activity creation, so an image_base stored after app start reaches the
        // static field.
        MyApp.imageBase = prefs.getString("image_base");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Removes listeners for "allGameData" before disconnecting, and skips both when there is
        // no socket or it is not connected.
        if (null != sessionStore && sessionStore.connected()) {
            sessionStore.off("allGameData");
            sessionStore.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Casts context, which onCreate sets to this, so this must not be called before onCreate.
     */
    protected void setBlackStatusBar() {
        Window window = ((Activity) context).getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.black));
    }

    protected void setDarkBlueStatusBar() {
        Window window = ((Activity) context).getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.dark_blue));
    }

    protected void setTransparentStatusBar() {
        Window window = getWindow();
        // The translucent-status flag has to be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set
        // for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content draw under the now-transparent status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

}
