/*
 * Stand-in for Facebook Account Kit's internal AccountKitController (the service was shut down in
 * 2020; the served SDK needs the maker's Facebook app id and client token, the old support library
 * and play-services-auth 16). The old payment screens only use it for the application context: the
 * real SDK keeps the one its start-up content provider was given, and this one gives the
 * application of the running process.
 */
package com.facebook.accountkit.internal;

import android.content.Context;

public final class AccountKitController {
    private AccountKitController() {
    }

    public static Context getApplicationContext() {
        Context application = null;
        try {
            application = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // no application to hand out: reported below
        }
        if (application == null) {
            throw new IllegalStateException("The SDK has not been initialized: no application is running");
        }
        return application;
    }
}
