/*
 * Stand-in for the old Firebase Instance ID API (firebase-iid, a hosted service that cannot start
 * here without the maker's project keys). Its token is the one the FirebaseMessaging stand-in makes
 * and keeps for this install, as with the real library, where both name the same FCM token.
 */
package com.google.firebase.iid;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        // Returns an already completed task; the real one completes only after a server call.
        if (!token.isSuccessful()) return Tasks.forException(token.getException());
        final String value = token.getResult();
        return Tasks.forResult(new InstanceIdResult() {
            @NonNull
            @Override
            public String getToken() {
                return value;
            }
        });
    }
}
