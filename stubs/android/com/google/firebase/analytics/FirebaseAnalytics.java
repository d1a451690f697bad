/*
 * Stand-in for Firebase Analytics (a hosted service that cannot start here without the maker's
 * project keys). It keeps the events the app logs, in order, and writes each one to the log.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    public static final class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static final class Param {
        public static final String ITEM_NAME = "item_name";
    }

    private static FirebaseAnalytics instance;
    private final List<String> events = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            events.add(name);
        }
        Log.i("FirebaseAnalytics", name + " " + params);
    }

    /** The names of the events logged so far. */
    public List<String> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
