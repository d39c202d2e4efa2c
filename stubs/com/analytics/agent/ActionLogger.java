package com.analytics.agent;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics agent that the app reports screen sessions and events to. The agent
 * and its server are not to be had; this one writes each call to the log.
 */
public class ActionLogger {
    public static final String TAG = "ActionLogger";

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onAppExit(Context context) {
        Log.d(TAG, "exit");
    }
}
