// Stand-in for Firebase Crashlytics (not served): keeps the user id it is given.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Only kept here, where Crashlytics attaches it to crash reports.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
