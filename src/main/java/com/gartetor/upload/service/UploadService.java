/*
 * A bound service whose binder lets clients queue, cancel and resume uploads. Raw uploads built
 * from a URL, params, files and headers go to an app.upload3 UploadManager created in onCreate.
 * UploadFileInfo tasks go through app.upload.UploadManager, created fresh per call, and cancel
 * also goes through it. onDestroy cancels all uploads in the upload3 manager.
 */
package com.gartetor.upload.service;

import app.upload3.TransferListener;
import app.download.UploadListener;
import app.upload3.UploadManager;

import app.api.ApiUrls;
import cloud.talbetia.UploadDao;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.elnoren.upload.entity.UploadFileInfo;

import java.io.File;
import java.util.Map;

@SuppressWarnings("rawtypes") public class UploadService extends Service {

    /**
     * Created in onCreate before any client can bind, and handed out by onBind.
     */
    public UploadBinder binder;

    public UploadManager uploadManager;

    public class UploadBinder extends Binder {
        public void stopAll() {
            UploadManager.cancelAll();
        }

        public void upload(String url, String uploadKey, Map<String, String> params, Map<String, File> files,
                Map<String, String> headers, TransferListener... listeners) {
            uploadManager.enqueueUpload(uploadKey, url, params, files, headers, listeners);
        }

        /**
         * Queues a file the user fills in (form fields, WebView cookie), keyed by its uid.
         */
        public void upload(UploadFileInfo info, UploadListener... listeners) {
            // A new manager is built on each call with the service as context; the task itself is
            // keyed by info's uid.
            new app.upload.UploadManager(UploadService.this).addTask(info, listeners);
        }

        public void cancel(String uid) {
            app.upload.UploadManager.cancelTask(uid);
        }

        /**
         * Queues again a stored book upload that stopped before it finished.
         */
        public void resumeUpload(String uid) {
            // Scans every stored book upload. The match gets the current upload URL and is queued
            // without listeners, and an unknown uid does nothing.
            for (UploadFileInfo info : UploadDao.getInstance(UploadService.this).getUploadsByType(UploadFileInfo.TYPE_BOOK)) {
                if (info.getUid().equals(uid)) {
                    info.setUploadUrl(ApiUrls.uploadFilesUrl());
                    upload(info);
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        uploadManager = new UploadManager(this);
        binder = new UploadBinder();
    }

    @Override
    public void onDestroy() {
        // Stops the upload3 manager's queued and running transfers before the service goes away.
        UploadManager.cancelAll();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
