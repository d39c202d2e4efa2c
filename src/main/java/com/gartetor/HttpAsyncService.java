/*
 * Android service that writes a debug log line on bind, create and destroy, and otherwise hands
 * each of these lifecycle calls unchanged to AbstractHttpAsyncService.
 */
package com.gartetor;

import app.base.util.Logger;

import android.content.Intent;
import android.os.IBinder;

import com.elnoren.http.module.AbstractHttpAsyncService;

public class HttpAsyncService extends AbstractHttpAsyncService {
    /**
     * Fully qualified class name, appended to the onCreate log line.
     */
    public String className = HttpAsyncService.class.getName();

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug("HttpAsyncService", "onBind");
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        Logger.debug("HttpAsyncService", "onCreate " + className);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.debug("HttpAsyncService", "onDestroy");
        super.onDestroy();
    }
}
