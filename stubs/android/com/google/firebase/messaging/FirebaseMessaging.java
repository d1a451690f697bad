/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (a hosted service that cannot start here
 * without the maker's project keys). The registration token is made here, once per install, and kept
 * in the app's preferences until the app's data is cleared; topic subscriptions are kept the same
 * way. No message ever arrives from outside (a test can hand one to the app's
 * FirebaseMessagingService). Needs FirebaseApp.initializeApp(Context) first, like the real one.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class FirebaseMessaging {
    private static final String PREFS = "com.google.firebase.messaging";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOPICS = "topics";
    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private static FirebaseMessaging instance;
    private final FirebaseApp app;

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseMessaging(app);
        return instance;
    }

    private SharedPreferences prefs() {
        return app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** This install's registration token, made on first use. */
    public Task<String> getToken() {
        synchronized (FirebaseMessaging.class) {
            String token = prefs().getString(KEY_TOKEN, null);
            if (token == null) {
                SecureRandom random = new SecureRandom();
                byte[] id = new byte[16];
                byte[] body = new byte[105];
                random.nextBytes(id);
                random.nextBytes(body);
                int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
                token = Base64.encodeToString(id, flags).substring(0, 22) + ":APA91b"
                        + Base64.encodeToString(body, flags);
                prefs().edit().putString(KEY_TOKEN, token).commit();
            }
            return Tasks.forResult(token);
        }
    }

    public Task<Void> subscribeToTopic(String topic) {
        if (topic != null && topic.startsWith("/topics/")) topic = topic.substring("/topics/".length());
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic
                    + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}.");
        }
        synchronized (FirebaseMessaging.class) {
            Set<String> topics = new TreeSet<>(prefs().getStringSet(KEY_TOPICS, new TreeSet<String>()));
            topics.add(topic);
            prefs().edit().putStringSet(KEY_TOPICS, topics).commit();
        }
        // Completes at once with the topic only stored locally; the real task completes after the
        // server confirms the subscription.
        return Tasks.forResult(null);
    }
}
