/*
 * Events that PushManager relays from the push SDK. PushHelper implements them.
 */
package app.push2;

import android.content.Context;

public interface PushRegistrationListener {

    void onMessageReceived(Context context, String text);

    void onTokenReceived(Context context, String token);

    void onStatusChanged(Context context, int state);
}
