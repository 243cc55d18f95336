// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links), which no registry serves.
package com.google.firebase.dynamiclinks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    /**
     * Needs no initialised FirebaseApp here, unlike Firebase, where getInstance throws without
     * one.
     */
    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
