/*
 * Stand-in for the Flurry analytics agent, which reports to a server that can't be reached here.
 * It keeps only the members the app calls and writes each session and event to the Android log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, String.format("session start: %s, key %s", context.getClass().getSimpleName(), apiKey));
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, String.format("session end: %s", context.getClass().getSimpleName()));
    }

    public static void onEvent(String eventId) {
        Log.i(TAG, String.format("event: %s", eventId));
    }

    public static void onEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, String.format("event: %s %s", eventId, parameters));
    }
}
