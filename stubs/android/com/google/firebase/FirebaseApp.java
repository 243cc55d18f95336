// Stand-in for Firebase's FirebaseApp (not served): nothing to set up here.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    /**
     * This stub returns a new object on every call; Firebase returns its one default app, or null
     * without options.
     */
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
