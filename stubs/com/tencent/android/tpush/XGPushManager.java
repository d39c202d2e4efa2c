package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Tencent XG push SDK's entry point, which no registry serves. There is no push
 * cloud here: registering makes a device token on the spot, and what is sent to that token
 * ({@link #sendTextMessage}) or a tap on a local notification ({@link #clickLocalNotification}) is
 * delivered to the app's receiver ({@link XGPushBaseReceiver}) by a broadcast, as the SDK's own
 * broadcasts would. Local notifications are kept in memory.
 */
public class XGPushManager {
    public static final String TAG = "XGPushManager";

    /** The SDK's broadcast actions: messages, and feedback on registration and notifications. */
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    static final String EXTRA_TYPE = "type";
    static final String EXTRA_ERROR_CODE = "errorCode";
    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_TAG = "tag";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CONTENT = "content";
    static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    static final String EXTRA_ACTION_TYPE = "action_type";

    static final int TYPE_REGISTER = 1;
    static final int TYPE_UNREGISTER = 2;
    static final int TYPE_SET_TAG = 3;
    static final int TYPE_TEXT_MESSAGE = 4;
    static final int TYPE_SHOWED = 5;
    static final int TYPE_CLICKED = 6;

    public static final List<XGLocalMessage> localMessages = new CopyOnWriteArrayList<XGLocalMessage>();

    /** The registered device's token, or null while none is registered. */
    private static String token;
    private static Context appContext;

    public static void setTag(Context context, String tag) {
        Log.d(TAG, "tag " + tag);
        send(context, ACTION_FEEDBACK, new Intent().putExtra(EXTRA_TYPE, TYPE_SET_TAG).putExtra(EXTRA_TAG, tag));
    }

    public static void enableService(Context context, boolean enable) {
        Log.d(TAG, "service " + enable);
    }

    /**
     * Registers the device: a token is made once per registration and reported to the receiver.
     */
    public static synchronized void registerPush(Context context) {
        appContext = context.getApplicationContext();
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        send(context, ACTION_FEEDBACK, new Intent().putExtra(EXTRA_TYPE, TYPE_REGISTER).putExtra(EXTRA_TOKEN, token));
    }

    /**
     * Unregisters the device: its token no longer receives messages.
     */
    public static synchronized void unregisterPush(Context context) {
        token = null;
        send(context, ACTION_FEEDBACK, new Intent().putExtra(EXTRA_TYPE, TYPE_UNREGISTER));
    }

    public static synchronized String getToken() {
        return token;
    }

    public static long addLocalNotification(Context context, XGLocalMessage message) {
        localMessages.add(message);
        send(context, ACTION_FEEDBACK, new Intent().putExtra(EXTRA_TYPE, TYPE_SHOWED)
                .putExtra(EXTRA_TITLE, message.title).putExtra(EXTRA_CONTENT, message.content)
                .putExtra(EXTRA_CUSTOM_CONTENT, customText(message)));
        return localMessages.size();
    }

    /**
     * What the push cloud does with a pass-through message sent to a token: delivers it to the app
     * when that token is the registered one. Returns whether it was delivered.
     */
    public static synchronized boolean sendTextMessage(String toToken, String content) {
        if (token == null || !token.equals(toToken) || appContext == null) {
            return false;
        }
        send(appContext, ACTION_PUSH_MESSAGE, new Intent().putExtra(EXTRA_TYPE, TYPE_TEXT_MESSAGE)
                .putExtra(EXTRA_CONTENT, content));
        return true;
    }

    /**
     * The user taps a shown local notification: its screen opens (when it names one) and the tap
     * is reported to the receiver.
     */
    public static void clickLocalNotification(Context context, XGLocalMessage message) {
        if (message.activity != null && message.activity.length() > 0) {
            Intent open = new Intent().setClassName(context.getPackageName(), message.activity);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(open);
        }
        send(context, ACTION_FEEDBACK, new Intent().putExtra(EXTRA_TYPE, TYPE_CLICKED)
                .putExtra(EXTRA_ACTION_TYPE, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE)
                .putExtra(EXTRA_TITLE, message.title).putExtra(EXTRA_CONTENT, message.content)
                .putExtra(EXTRA_CUSTOM_CONTENT, customText(message)));
    }

    /** The custom key-values as the SDK hands them over: one JSON object. */
    static String customText(XGLocalMessage message) {
        return message.customContent == null ? null : new org.json.JSONObject(message.customContent).toString();
    }

    static void send(Context context, String action, Intent intent) {
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
