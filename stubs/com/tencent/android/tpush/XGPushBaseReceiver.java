package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push SDK's receiver base: it turns the SDK's broadcasts (see
 * {@link XGPushManager}) into the callbacks the app's receiver implements.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

    @Override
    public void onReceive(Context context, Intent intent) {
        int errorCode = intent.getIntExtra(XGPushManager.EXTRA_ERROR_CODE, 0);
        String title = intent.getStringExtra(XGPushManager.EXTRA_TITLE);
        String content = intent.getStringExtra(XGPushManager.EXTRA_CONTENT);
        String custom = intent.getStringExtra(XGPushManager.EXTRA_CUSTOM_CONTENT);
        // No broadcast type maps to onDeleteTagResult, so this stub never calls it, while the push
        // SDK reports tag deletions there.
        switch (intent.getIntExtra(XGPushManager.EXTRA_TYPE, -1)) {
            case XGPushManager.TYPE_REGISTER:
                onRegisterResult(context, errorCode,
                        new XGPushRegisterResult(intent.getStringExtra(XGPushManager.EXTRA_TOKEN)));
                break;
            case XGPushManager.TYPE_UNREGISTER:
                onUnregisterResult(context, errorCode);
                break;
            case XGPushManager.TYPE_SET_TAG:
                onSetTagResult(context, errorCode, intent.getStringExtra(XGPushManager.EXTRA_TAG));
                break;
            case XGPushManager.TYPE_TEXT_MESSAGE:
                onTextMessage(context, new XGPushTextMessage(title, content, custom));
                break;
            case XGPushManager.TYPE_SHOWED:
                onNotifactionShowedResult(context, new XGPushShowedResult(title, content, custom));
                break;
            case XGPushManager.TYPE_CLICKED:
                onNotifactionClickedResult(context, new XGPushClickedResult(title, content, custom,
                        intent.getIntExtra(XGPushManager.EXTRA_ACTION_TYPE, 0)));
                break;
            default:
                break;
        }
    }
}
