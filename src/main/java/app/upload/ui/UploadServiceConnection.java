/*
 * Binds to the upload service and forwards upload and cancel requests to its binder. The binder is
 * stored only in onServiceConnected, so upload and cancelUpload must not be called before the
 * connection is up.
 */
package app.upload.ui;

import app.document.parse.AppConfig;
import app.download.UploadListener;
import download.manager.BaseServiceConnection;
import app.upload.cache.UploadCacheDao;

import android.content.ComponentName;
import android.os.IBinder;

import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.upload.service.UploadService;

/**
 * 上传服务连接
 */
public class UploadServiceConnection extends BaseServiceConnection {
    public UploadService.UploadBinder uploadService;

    @Override
    public String getServiceAction() {
        return AppConfig.UPLOAD_SERVICE_ACTION;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        super.onServiceConnected(componentName, iBinder);
        // The cast assumes the bound service returns an UploadService.UploadBinder.
        uploadService = (UploadService.UploadBinder) iBinder;
    }

    /**
     * 对上传操作进行简单的封装
     *
     * @param resultListener 上传结果监听器
     * @param uploadFile     上传的文件
     * @param uploadListener 上传监听回调
     */
    public void upload(UploadCacheDao resultListener, UploadFileInfo uploadFile,
                       UploadListener uploadListener) {
        // Each upload gets its own UploadCallback tied to this file and cache, handed to the
        // binder alongside the caller's own listener.
        UploadCallback uploadCallback = new UploadCallback(context, uploadFile, resultListener);
        uploadService.upload(uploadFile, uploadCallback, uploadListener);
    }

    public void cancelUpload(String uid) { uploadService.cancel(uid); }
}
