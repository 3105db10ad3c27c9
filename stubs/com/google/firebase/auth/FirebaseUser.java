// Stand-in for Firebase Auth, the sign-in service: a signed-in user.
package com.google.firebase.auth;

/**
 * Empty here; Firebase's FirebaseUser exposes the uid, email and profile.
 */
public class FirebaseUser {
}
