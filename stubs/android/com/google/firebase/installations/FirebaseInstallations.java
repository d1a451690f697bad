/*
 * Stand-in for Firebase Installations (a hosted service that cannot start here without the maker's
 * project keys). The installation ID is made here, once per install (22 URL-safe characters, like a
 * real FID), and kept in the app's preferences until the app's data is cleared. Needs
 * FirebaseApp.initializeApp(Context) first, like the real one.
 */
package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstallations {
    private static final String PREFS = "com.google.firebase.installations";
    private static final String KEY_ID = "fid";

    private static FirebaseInstallations instance;
    private final FirebaseApp app;

    private FirebaseInstallations(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseInstallations getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseInstallations(app);
        return instance;
    }

    public Task<String> getId() {
        synchronized (FirebaseInstallations.class) {
            SharedPreferences prefs =
                    app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_ID, null);
            if (id == null) {
                byte[] bytes = new byte[17];
                new SecureRandom().nextBytes(bytes);
                // A FID starts with the 4-bit prefix 0111, so its first character is c, d, e or f.
                bytes[0] = (byte) (0x70 | (bytes[0] & 0x0f));
                id = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)
                        .substring(0, 22);
                prefs.edit().putString(KEY_ID, id).commit();
            }
            return Tasks.forResult(id);
        }
    }
}
