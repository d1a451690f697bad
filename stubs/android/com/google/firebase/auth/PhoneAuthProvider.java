/*
 * Stand-in for Firebase Authentication's PhoneAuthProvider (a hosted service that cannot start here
 * without the maker's project keys): it only builds the credential from a verification id and a
 * code, as the real getCredential does; FirebaseAuth refuses every sign-in with it.
 */
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class PhoneAuthProvider {
    public static final String PROVIDER_ID = "phone";

    @NonNull
    public static PhoneAuthCredential getCredential(@NonNull String verificationId, @NonNull String smsCode) {
        if (verificationId == null || verificationId.isEmpty() || smsCode == null || smsCode.isEmpty()) {
            throw new IllegalArgumentException("Given verification id and sms code must not be empty");
        }
        return new PhoneAuthCredential(verificationId, smsCode);
    }
}
