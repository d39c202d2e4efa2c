package app.upload.ui;

import app.base.util.Logger;
import app.download.UploadListener;
import app.upload.cache.UploadCacheDao;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.elnoren.upload.entity.UploadFileInfo;

/**
 * 为上传服务添加上传回调
 */
public final class UploadCallback implements UploadListener {
    public static String UPLOAD_SUCCESS_ACTION = "com.belvoro.DaYiLib.uploadSuccess";
    public String tag = UploadCallback.class.getName();
    public Context context;
    public UploadFileInfo uploadFileInfo;
    public UploadCacheDao resultListener;

    public UploadCallback(Context context, UploadFileInfo info, UploadCacheDao uploadCacheDao) {
        this.context = context;
        uploadFileInfo = info;
        resultListener = uploadCacheDao;
    }

    @Override // app.download.UploadListener
    public void onProgress(String str, long j, long j2, long j3) {
    }

    @Override // app.download.UploadListener
    public void onStart(String str) {
        Logger.debug(tag, "onStart" + str);
        if (!resultListener.isUploaded(uploadFileInfo.getUid())) {
            resultListener.save(uploadFileInfo);
        }
    }

    @Override // app.download.UploadListener
    public boolean onFileStatus(String str, Context context, long j, long j2) {
        return false;
    }

    @Override // app.download.UploadListener
    public void onCompleted(String str) {
        Logger.debug(tag, str + "onCompleted");
        if (uploadFileInfo != null && TextUtils.equals(uploadFileInfo.getUid(), str)) {
            if (uploadFileInfo.getType() == UploadFileInfo.TYPE_BOOK) {
                Toast.makeText(context, "恭喜,图书上传成功了!", Toast.LENGTH_SHORT).show();
            } else if (uploadFileInfo.getType() == UploadFileInfo.TYPE_AUDIO) {
                Toast.makeText(context, "恭喜,有声读物上传成功了!", Toast.LENGTH_SHORT).show();
            }
            Intent intent = new Intent(UPLOAD_SUCCESS_ACTION);
            intent.putExtra("uploadFile", uploadFileInfo);
            context.sendBroadcast(intent);
        }
        resultListener.removeByUid(str);
    }

    @Override // app.download.UploadListener
    public void onError(String str, Throwable th) {
        Logger.debug(tag, str + "onError");
        if (uploadFileInfo != null && TextUtils.equals(uploadFileInfo.getUid(), str)) {
            if (uploadFileInfo.getType() == UploadFileInfo.TYPE_BOOK) {
                Toast.makeText(context, "图书上传出错!", Toast.LENGTH_SHORT).show();
            } else if (uploadFileInfo.getType() == UploadFileInfo.TYPE_AUDIO) {
                Toast.makeText(context, "有声读物上传出错!", Toast.LENGTH_SHORT).show();
            }
        }
        onCancel(str);
    }

    @Override // app.download.UploadListener
    public void onCancel(String str) {
        Logger.debug(tag, "onCancel" + str);
        resultListener.removeByUid(str);
    }

    @Override // app.download.UploadListener
    public void onRetry(String str) {
        onStart(str);
    }

    public int hashCode() {
        return uploadFileInfo.hashCode();
    }
}
