/*
 * Returns a context that applies a view's materialThemeOverlay, resolved from its attributes or
 * default style, with any theme set directly on the view layered on top. The original context
 * comes back when there is no overlay or it is already applied.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R.attr;

public class MaterialThemeWrapper {

    private static final int[] themeAttrs = new int[]{android.R.attr.theme, attr.theme};

    private static final int[] overlayAttrs = new int[]{attr.materialThemeOverlay};

    private static int getThemeResourceId(Context context, AttributeSet attributeSet) {
        TypedArray themeAttributes = context.obtainStyledAttributes(attributeSet, themeAttrs);
        // Index 0 is android:theme and index 1 the library's theme attribute, in array order; 0
        // means unset. Example: only the library attribute set to T gives primary 0, so T is
        // returned.
        int primaryThemeResId = themeAttributes.getResourceId(0, 0);
        int fallbackThemeResId = themeAttributes.getResourceId(1, 0);
        themeAttributes.recycle();

        return primaryThemeResId != 0 ? primaryThemeResId : fallbackThemeResId;
    }

    private static int getOverlayResourceId(Context context, AttributeSet attributeSet, int defaultStyleAttrId,
            int defaultStyleResId) {
        TypedArray overlayAttributes =
                context.obtainStyledAttributes(attributeSet, overlayAttrs, defaultStyleAttrId, defaultStyleResId);
        int themeOverlayResId = overlayAttributes.getResourceId(0, 0);
        overlayAttributes.recycle();
        return themeOverlayResId;
    }

    public static Context wrapWithThemeOverlay(
            Context context, AttributeSet attributeSet, int defaultStyleAttrId, int defaultStyleResId) {
        int themeOverlayResId = getOverlayResourceId(context, attributeSet, defaultStyleAttrId, defaultStyleResId);
        boolean hasSameOverlay =
                (context instanceof ContextThemeWrapper)
                        && ((ContextThemeWrapper) context).getThemeResId() == themeOverlayResId;

        // Skipping an overlay that the wrapper already carries keeps repeated calls from nesting
        // identical wrappers.
        if (themeOverlayResId != 0 && !hasSameOverlay) {
            Context wrappedOverlayContext = new ContextThemeWrapper(context, themeOverlayResId);

            int parentThemeResId = getThemeResourceId(context, attributeSet);
            if (parentThemeResId != 0) {
                // Applied with force true after the overlay so an explicit theme on the view
                // overrides overlay values.
                wrappedOverlayContext.getTheme().applyStyle(parentThemeResId, true);
            }

            return wrappedOverlayContext;
        }

        return context;
    }
}
