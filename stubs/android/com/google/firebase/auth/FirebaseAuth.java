// Stand-in for Firebase Authentication (not served): sign-in is the app's own server's job here.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /**
     * Needs no initialised FirebaseApp here, unlike Firebase, where getInstance throws without
     * one.
     */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }
}
