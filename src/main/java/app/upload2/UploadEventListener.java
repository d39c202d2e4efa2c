package app.upload2;

import com.elnoren.upload.entity.UploadFileInfo;

/**
 * Callbacks for action and file events raised from upload list rows.
 */
public interface UploadEventListener {

    void onActionChanged(UploadAction action);

    void onFileAction(UploadFileInfo file);

    void onActionCleared(UploadAction action);

    void onFileCleared(UploadFileInfo file);

    /** A row's upload has finished. */
    void onUploadCompleted(UploadFileInfo file);

    /** A row's upload has stopped, cancelled or failed. */
    void onUploadStopped(UploadFileInfo file);
}
