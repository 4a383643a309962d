// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links): entry point.
package com.google.firebase.dynamiclinks;

/**
 * Needs no FirebaseApp, unlike Firebase's getInstance().
 */
public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
