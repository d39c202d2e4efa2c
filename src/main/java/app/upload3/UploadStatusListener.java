/*
 * Receives per-file upload events for UploadFileInfo entries, plus two batch events that pass an
 * ActionCallback for the reply.
 */
package app.upload3;

import com.elnoren.upload.entity.UploadFileInfo;

public interface UploadStatusListener {
    void onFileAdded(UploadFileInfo file);
    void onFileUploadFailed(UploadFileInfo fileInfo);
    void onFileRemoved(UploadFileInfo file);
    void onFilesPrepared(ActionCallback callback);
    void onFilesUploaded(ActionCallback callback);

}
