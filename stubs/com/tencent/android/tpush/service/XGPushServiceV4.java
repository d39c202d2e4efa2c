package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the push SDK's background service; it keeps no connection.
 */
public class XGPushServiceV4 extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
