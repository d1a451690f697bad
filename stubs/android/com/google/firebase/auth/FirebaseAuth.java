/*
 * Stand-in for Firebase Authentication (a hosted service that cannot start here without the maker's
 * project keys). It signs nobody in: every sign-in attempt completes unsuccessfully with a
 * FirebaseException, and sign-out has nobody to sign out.
 */
package com.google.firebase.auth;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    @NonNull
    public static synchronized FirebaseAuth getInstance() {
        // No FirebaseApp check here; the real getInstance throws without an initialised default
        // app.
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    @NonNull
    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        Log.i("FirebaseAuth", "sign-in with " + credential.getProvider() + " refused (not available here)");
        return Tasks.forException(new FirebaseException(
                "Firebase Authentication is not available here: " + credential.getProvider()
                        + " sign-in was not completed"));
    }

    public void signOut() {
        Log.i("FirebaseAuth", "sign-out (nobody is signed in)");
    }
}
