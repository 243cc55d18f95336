// Stand-in for florent37's ViewTooltip (not served): a text bubble shown beside a view, hidden after a delay.
package com.github.florent37.viewtooltip;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ViewTooltip {
    public enum ALIGN { START, CENTER, END }

    public enum Position { LEFT, RIGHT, TOP, BOTTOM }

    private final View anchor;
    private final TextView textView;
    private Position position = Position.TOP;
    private long hideAfter;

    private ViewTooltip(Activity activity, View anchor) {
        this.anchor = anchor;
        this.textView = new TextView(activity);
        textView.setPadding(24, 12, 24, 12);
    }

    public static ViewTooltip on(Activity activity, View view) {
        return new ViewTooltip(activity, view);
    }

    public ViewTooltip autoHide(boolean autoHide, long duration) {
        hideAfter = autoHide ? duration : 0;
        return this;
    }

    /**
     * The alignment is ignored in this stub, unlike ViewTooltip, which places the bubble along the
     * anchor's edge according to it.
     */
    public ViewTooltip align(ALIGN align) {
        return this;
    }

    public ViewTooltip position(Position position) {
        this.position = position;
        return this;
    }

    public ViewTooltip text(String text) {
        textView.setText(text);
        return this;
    }

    public ViewTooltip textColor(int color) {
        textView.setTextColor(color);
        return this;
    }

    public ViewTooltip color(int color) {
        textView.setBackgroundColor(color);
        return this;
    }

    public ViewTooltip show() {
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        PopupWindow popup = new PopupWindow(textView, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        int x = position == Position.LEFT ? -textView.getMeasuredWidth() : position == Position.RIGHT ? anchor.getWidth() : 0;
        int y = position == Position.TOP ? -anchor.getHeight() - textView.getMeasuredHeight() : position == Position.BOTTOM ? 0 : -anchor.getHeight();
        popup.showAsDropDown(anchor, x, y);
        if (hideAfter > 0) anchor.postDelayed(popup::dismiss, hideAfter);
        return this;
    }
}
