/*
 * Turns byte counts reported by the multipart entity into whole percentages and hands them to the
 * owning upload task.
 */
package app.rss.task;

import app.upload.stream.ProgressMultipartEntity;

public class UploadProgressBridge implements ProgressMultipartEntity.ProgressListener {

    public final FileUploadTask uploadTask;

    public UploadProgressBridge(FileUploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public void onProgress(final long num) {
        // The value is truncated: 1000 of 3000 bytes gives 33.
        int progress = (int) ((float) num / (float) FileUploadTask.getTotalBytes(uploadTask) * 100);
        FileUploadTask.publishProgressValues(uploadTask, new Integer[]{progress});
    }
}
