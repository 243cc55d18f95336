package app.util;

import android.content.Context;

/** The full-screen ad shown after an order. The app links no ad network, so no ad is ever loaded and none is shown. */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void showAd(Context context) {
    }
}
