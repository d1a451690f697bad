/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage. Built, like the real one, from the Bundle of
 * a delivered message: "from", the data pairs (every key that is not reserved by FCM), and the
 * notification part from the "gcm.n." / "gcm.notification." keys (title, body). A test builds one
 * from a Bundle and hands it to the app's FirebaseMessagingService.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    @Nullable
    public String getFrom() {
        return bundle.getString("from");
    }

    /** The data payload: every pair whose key FCM does not reserve. */
    @NonNull
    public synchronized Map<String, String> getData() {
        if (data == null) {
            Map<String, String> pairs = new LinkedHashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (!(value instanceof String)) continue;
                if (key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from")
                        || key.equals("message_type") || key.equals("collapse_key")) {
                    continue;
                }
                pairs.put(key, (String) value);
            }
            data = Collections.unmodifiableMap(pairs);
        }
        return data;
    }

    /** The notification part, or null when the message carries data only. */
    @Nullable
    public Notification getNotification() {
        for (String key : bundle.keySet()) {
            if (key.startsWith("gcm.n.") || key.startsWith("gcm.notification.")) {
                // Only the title and body are read here, while the real Notification also offers
                // getters such as getImageUrl and getClickAction, which this stub lacks.
                return new Notification(notificationValue("title"), notificationValue("body"));
            }
        }
        return null;
    }

    private String notificationValue(String name) {
        String value = bundle.getString("gcm.n." + name);
        return value != null ? value : bundle.getString("gcm.notification." + name);
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        @Nullable
        public String getTitle() {
            return title;
        }

        @Nullable
        public String getBody() {
            return body;
        }
    }
}
