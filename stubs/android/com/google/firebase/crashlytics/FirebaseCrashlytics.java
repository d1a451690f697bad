/*
 * Stand-in for Firebase Crashlytics (a hosted service that cannot start here without the maker's
 * project keys). It logs the collection setting the app chooses and sends no report anywhere.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;

    public static synchronized FirebaseCrashlytics getInstance() {
        // The real getInstance throws without an initialised FirebaseApp.
        if (instance == null) instance = new FirebaseCrashlytics();
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        Log.i("FirebaseCrashlytics", "collection " + (enabled ? "enabled" : "disabled") + " (nothing is sent)");
    }
}
