package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the push SDK's entry point, which no registry serves. There is no push server to
 * reach here: each call is written to the log and the local notifications are kept in memory.
 */
public class XGPushManager {
    public static final String TAG = "XGPushManager";

    public static final List<XGLocalMessage> localMessages = new CopyOnWriteArrayList<XGLocalMessage>();

    public static void setTag(Context context, String tag) {
        Log.d(TAG, "tag " + tag);
    }

    public static void enableService(Context context, boolean enable) {
        Log.d(TAG, "service " + enable);
    }

    public static void registerPush(Context context) {
        Log.d(TAG, "register");
    }

    public static void unregisterPush(Context context) {
        Log.d(TAG, "unregister");
    }

    public static long addLocalNotification(Context context, XGLocalMessage message) {
        localMessages.add(message);
        return localMessages.size();
    }
}
