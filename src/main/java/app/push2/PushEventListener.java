/*
 * Receives the notifications and messages that PushHelper forwards to the app.
 */
package app.push2;

import android.content.Context;

public interface PushEventListener {

    void onPushNotification(Context context, String title, String content, String customText);

    void onPushMessage(Context context, String message);
}
