/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib (attribution and event tracking, a hosted service
 * that cannot start here without the maker's dev key). It writes the events the app logs to the log
 * when debug logging is on, and sends nothing. The conversion listener is
 * kept but never called: conversion data only ever comes from AppsFlyer's servers.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;

    private boolean debugLog;
    private AppsFlyerConversionListener conversionListener;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) instance = new AppsFlyerLib();
        return instance;
    }

    /**
     * Only writes to the log; the real SDK sends the event to AppsFlyer.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (debugLog) Log.d("AppsFlyer", "event " + eventName + " " + eventValues + " (not sent)");
    }

    public void setDebugLog(boolean shouldEnable) {
        debugLog = shouldEnable;
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        conversionListener = listener;
    }
}
