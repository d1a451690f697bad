/*
 * Stand-in for Google Sign-In's GoogleSignIn entry point (play-services-auth; GoogleSignInAccount
 * itself is the real class from the served play-services-base). Google's sign-in service is not here,
 * so it signs nobody in: the result read from a sign-in activity's answer is always a failed task
 * (ApiException, status SIGN_IN_FAILED 12500), which GoogleSignInHelper.handleResults turns into
 * its error callback.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static final int SIGN_IN_FAILED = 12500;

    private GoogleSignIn() {
    }

    /**
     * The data argument is ignored here; the real method reads the sign-in result from it.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(@Nullable Intent data) {
        return Tasks.forException(new ApiException(
                new Status(SIGN_IN_FAILED, "Google Sign-In is not available here")));
    }
}
