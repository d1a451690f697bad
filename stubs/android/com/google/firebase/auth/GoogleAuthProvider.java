/*
 * Stand-in for Firebase Authentication's GoogleAuthProvider (a hosted service that cannot start here
 * without the maker's project keys): it only wraps the Google ID token (and access token) in a
 * credential; FirebaseAuth refuses every sign-in with it.
 */
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    @NonNull
    public static AuthCredential getCredential(@Nullable final String idToken, @Nullable final String accessToken) {
        if (idToken == null && accessToken == null) {
            throw new IllegalArgumentException("Must specify an idToken or an accessToken.");
        }
        // The tokens are not kept in this credential, unlike the real one.
        return new AuthCredential() {
            @NonNull
            @Override
            public String getProvider() {
                return PROVIDER_ID;
            }
        };
    }
}
