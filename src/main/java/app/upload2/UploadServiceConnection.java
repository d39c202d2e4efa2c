/*
 * Binds to the upload service named by AppConfig.UPLOAD_SERVICE_ACTION and forwards start, resume
 * and cancel to its binder. service stays null until onServiceConnected runs, so these calls need
 * a finished bind.
 */
package app.upload2;

import android.content.ComponentName;
import android.os.IBinder;

import app.document.parse.AppConfig;
import cloud.talbetia.UploadDao;
import app.download.UploadListener;
import download.manager.BaseServiceConnection;

import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.upload.service.UploadService;

public class UploadServiceConnection extends BaseServiceConnection {
    public UploadService.UploadBinder service;

    @Override
    public String getServiceAction() {
        return AppConfig.UPLOAD_SERVICE_ACTION;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder ibinder) {
        super.onServiceConnected(name, ibinder);
        service = (UploadService.UploadBinder) ibinder;
    }

    /**
     * Each start gets a new UploadCallback tied to manager, so the stored record follows the
     * upload. listener is the optional row view and is null when called from UploadSelectFragment.
     */
    public void startUpload(UploadDao manager, UploadFileInfo uploadFile, UploadListener listener) {
        UploadCallback callback = new UploadCallback(context, uploadFile, manager);
        service.upload(uploadFile, callback, listener);
    }

    public void resumeUpload(String id) {
        service.resumeUpload(id);
    }

    public void cancelUpload(String id) {
        service.cancel(id);
    }
}
