/*
 * Stand-in for Firebase Authentication's AuthCredential: what a sign-in is attempted with, made by
 * PhoneAuthProvider or GoogleAuthProvider.
 */
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public abstract class AuthCredential {
    /** The provider id: "phone" or "google.com". */
    @NonNull
    public abstract String getProvider();
}
