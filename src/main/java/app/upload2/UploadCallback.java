/*
 * Keeps an UploadFileInfo and its UploadDao record in step with events from the upload service.
 * complete becomes 0 when an already stored upload starts again, 1 on completion and 2 on cancel
 * or error; a first start inserts the record instead. Completion also stamps the upload time and
 * broadcasts the file under uploadSuccessAction.
 */
package app.upload2;

import android.content.Context;
import android.content.Intent;

import app.base.util.Logger;
import app.document.parse.AppConfig;
import cloud.talbetia.UploadDao;
import app.download.UploadListener;

import com.elnoren.upload.entity.UploadFileInfo;

public final class UploadCallback implements UploadListener {
    public String tag = UploadCallback.class.getName();

    public Context      context;
    public UploadDao listener;

    public UploadFileInfo uploadFile;

	public UploadCallback(Context context, UploadFileInfo uploadFile, UploadDao listener) {
		this.context = context;
		this.uploadFile = uploadFile;
		this.listener = listener;
	}

	/**
	 * The held file is marked 2 whatever id arrives, while the stored record is updated by that
	 * id.
	 */
	@Override
	public void onCancel(String id) {
        uploadFile.setComplete(2);
        if (listener != null) {
            listener.setComplete(id, 2);
		}
	}

	@Override
	public void onCompleted(String id) {
        Logger.debug(tag, id + "onCompleted");
        // The ids are compared by value, so an equal copy from elsewhere also passes.
        if (uploadFile != null && uploadFile.getUid() != null && uploadFile.getUid().equals(id)) {
            uploadFile.setComplete(1);
            uploadFile.setUploadTime(System.currentTimeMillis());
            if (listener != null) {
                listener.updateUpload(uploadFile);
			}
			Intent intent = new Intent(uploadSuccessAction);
			intent.putExtra("uploadFile", uploadFile);
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void onProgress(String id, long uploadedBytes, long totalBytes, long speed) {
	}

	@Override
	public boolean onFileStatus(String messege, Context context, long count, long spend) {
		return false;
	}

	@Override
	public void onError(String id, Throwable e) {
        Logger.debug(tag, id + "onError");
        onCancel(id);
    }

    /**
     * An existing record for the file's uid is reset to 0 rather than inserted twice. onRetry
     * takes this same path.
     */
    @Override
    public void onStart(String id) {
        Logger.debug(tag, "onStart" + id);

        if (listener != null) {
            if (!listener.hasUpload(uploadFile.getUid())) {
                listener.insertUpload(uploadFile);
            } else {
                listener.setComplete(id, 0);
            }
        }
    }

    @Override
	public void onRetry(String id) {
		onStart(id);
	}

    /**
     * Receivers find the finished file under the uploadFile extra.
     */
    public static String uploadSuccessAction = AppConfig.packageName + ".uploadSuccess";

    @Override
    public int hashCode() {
        return uploadFile.hashCode();
    }
}
