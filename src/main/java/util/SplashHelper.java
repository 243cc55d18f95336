package util;

import android.app.Activity;

/** Holds the splash screen it was made for. */
public class SplashHelper {
    /**
     * The activity given at construction, never replaced.
     */
    private final Activity activity;

    public SplashHelper(Activity activity) {
        this.activity = activity;
    }
}
