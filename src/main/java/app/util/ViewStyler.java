/*
 * Each method builds a new GradientDrawable and sets it as the view's background, replacing the
 * one it had. Sizes are in pixels, as GradientDrawable takes them.
 */
package app.util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** Rounded and bordered backgrounds drawn in code. */
public class ViewStyler {
    public static void setRoundedBackground(View view, float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        view.setBackground(drawable);
    }

    /**
     * No fill colour is set, so the inside stays transparent and only the outline shows. Unlike
     * the other two methods, the radius comes last here and is an int.
     */
    public static void applyBorderBackground(View view, int strokeWidth, int strokeColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        view.setBackground(drawable);
    }

    /**
     * Fill and outline together; for example a 2 px stroke draws an outline over the edge of the
     * filled, rounded shape.
     */
    public static void applyRoundedBorder(View view, float radius, int color, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        drawable.setStroke(strokeWidth, strokeColor);
        view.setBackground(drawable);
    }
}
