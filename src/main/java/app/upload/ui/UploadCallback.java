/*
 * Per-upload listener that keeps an upload cache in step with one upload's lifecycle and tells the
 * user how it ended. onStart and onRetry record the file in the cache unless the cache already
 * reports its uid as uploaded, while onCompleted, onError and onCancel all remove the cache entry
 * by id. Toasts and the success broadcast fire only when the reported id equals the uid of the
 * file this callback was built for.
 */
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
    /**
     * Receivers filter on this action; the broadcast carries the finished UploadFileInfo under the
     * extra key uploadFile.
     */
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

    @Override
    public void onProgress(String id, long completedLength, long length, long speed) {
    }

    @Override
    public void onStart(String id) {
        Logger.debug(tag, "onStart" + id);
        // onRetry re-enters here, and this check keeps it from saving a file the cache already
        // reports as uploaded.
        if (!resultListener.isUploaded(uploadFileInfo.getUid())) {
            resultListener.save(uploadFileInfo);
        }
    }

    @Override
    public boolean onFileStatus(String id, Context context, long count, long total) {
        return false;
    }

    @Override
    public void onCompleted(String id) {
        Logger.debug(tag, id + "onCompleted");
        if (uploadFileInfo != null && TextUtils.equals(uploadFileInfo.getUid(), id)) {
            if (uploadFileInfo.getType() == UploadFileInfo.TYPE_BOOK) {
                Toast.makeText(context, "恭喜,图书上传成功了!", Toast.LENGTH_SHORT).show();
            } else if (uploadFileInfo.getType() == UploadFileInfo.TYPE_AUDIO) {
                Toast.makeText(context, "恭喜,有声读物上传成功了!", Toast.LENGTH_SHORT).show();
            }
            Intent intent = new Intent(UPLOAD_SUCCESS_ACTION);
            intent.putExtra("uploadFile", uploadFileInfo);
            context.sendBroadcast(intent);
        }
        // The entry is removed even when the id does not match this callback's file, so any
        // completed id is cleared from the cache.
        resultListener.removeByUid(id);
    }

    @Override
    public void onError(String id, Throwable th) {
        Logger.debug(tag, id + "onError");
        if (uploadFileInfo != null && TextUtils.equals(uploadFileInfo.getUid(), id)) {
            if (uploadFileInfo.getType() == UploadFileInfo.TYPE_BOOK) {
                Toast.makeText(context, "图书上传出错!", Toast.LENGTH_SHORT).show();
            } else if (uploadFileInfo.getType() == UploadFileInfo.TYPE_AUDIO) {
                Toast.makeText(context, "有声读物上传出错!", Toast.LENGTH_SHORT).show();
            }
        }
        // A failed upload ends in the same cache cleanup as a cancel, so it leaves no cache entry
        // behind.
        onCancel(id);
    }

    @Override
    public void onCancel(String id) {
        Logger.debug(tag, "onCancel" + id);
        resultListener.removeByUid(id);
    }

    @Override
    public void onRetry(String id) {
        onStart(id);
    }

    /**
     * The hash comes from uploadFileInfo, so that field must not be null when this callback is
     * hashed.
     */
    public int hashCode() {
        return uploadFileInfo.hashCode();
    }
}
