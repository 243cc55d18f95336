// Stand-in for Tapadoo's Alerter (not served): a banner with a title and a text over the top of the
// activity's content, gone after three seconds or on a tap.
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Alerter {
    private final Activity activity;
    private String title, text = "";
    private int colorRes;
    private boolean swipeToDismiss;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(String title) {
        this.title = title;
        return this;
    }

    public Alerter setText(String text) {
        this.text = text;
        return this;
    }

    public Alerter setBackgroundColorRes(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public Alerter enableSwipeToDismiss() {
        swipeToDismiss = true;
        return this;
    }

    public void show() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        TextView banner = new TextView(activity);
        banner.setText(title == null ? text : title + "\n" + text);
        banner.setTextColor(Color.WHITE);
        banner.setPadding(32, 48, 32, 32);
        // Unset, the banner has no background; the library uses a default colour.
        if (colorRes != 0) banner.setBackgroundColor(activity.getResources().getColor(colorRes));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        content.addView(banner, params);
        Runnable hide = () -> content.removeView(banner);
        // Dismisses on a tap here, whereas the library's enableSwipeToDismiss lets the banner be
        // swiped away.
        if (swipeToDismiss) banner.setOnClickListener(v -> hide.run());
        new Handler(Looper.getMainLooper()).postDelayed(hide, 3000);
    }
}
