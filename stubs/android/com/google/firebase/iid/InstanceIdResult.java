/*
 * Stand-in for Firebase Instance ID's InstanceIdResult: the result of
 * FirebaseInstanceId.getInstanceId(), carrying this install's registration token.
 */
package com.google.firebase.iid;

import androidx.annotation.NonNull;

public interface InstanceIdResult {
    @NonNull
    String getToken();
}
