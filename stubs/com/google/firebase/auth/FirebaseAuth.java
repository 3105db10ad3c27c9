// Stand-in for Firebase Auth, the sign-in service: the app offers no sign-in, so no user is
// ever signed in.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Firebase Auth would return a user restored from an earlier sign-in; this never does.
     */
    public FirebaseUser getCurrentUser() {
        return null;
    }
}
