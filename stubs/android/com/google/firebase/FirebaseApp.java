/*
 * Stand-in for Firebase's FirebaseApp (firebase-common). Firebase is a hosted service that cannot
 * start here without the maker's project keys, so nothing is contacted: the default app only keeps
 * the application it was initialised with, under which the messaging, installations and iid
 * stand-ins store their per-install values. As in the real library, getInstance() before
 * initializeApp(Context) throws.
 */
package com.google.firebase;

import android.app.Application;
import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Initialises the default app once per process. A different Application object means a new
     * process (under Robolectric each test has its own), so it replaces the earlier one.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        // The real call returns null when the resources lack project options; this one always
        // returns an app.
        Context app = context instanceof Application ? context : context.getApplicationContext();
        if (app == null) app = context;
        if (defaultApp == null || defaultApp.applicationContext != app) {
            defaultApp = new FirebaseApp(app);
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
