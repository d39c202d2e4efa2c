/*
 * Single-instance wrapper around XG registration. It relays SDK events to one
 * PushRegistrationListener, which PushHelper.initialize sets to itself. Each deliver method drops
 * its event when no listener has been set yet.
 */
package app.push2;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushServiceV4;

public class PushManager {

    public static PushManager instance = new PushManager();
    public PushRegistrationListener listener;

    public static PushManager getInstance() {
        return instance;
    }

    /**
     * 向服务器注册推送服务
     */
    public void register(Context context) {
        XGPushManager.registerPush(context);
        // The SDK service is started with the application context, so it is not tied to the
        // calling component.
        Intent service = new Intent(context.getApplicationContext(), XGPushServiceV4.class);
        context.startService(service);
    }

    public void unregister(Context context) {
        XGPushManager.unregisterPush(context);
    }

    public void deliverMessage(Context context, String text) {
        if (listener != null) {
            listener.onMessageReceived(context, text);
        }
    }

    public void setListener(PushRegistrationListener listener) {
        this.listener = listener;
    }

    public void deliverToken(Context context, String token) {
        if (listener != null) {
            listener.onTokenReceived(context, token);
        }
    }

    public void deliverStatus(Context context, int state) {
        if (listener != null) {
            listener.onStatusChanged(context, state);
        }
    }
}
