/*
 * Per-task upload events keyed by task id; UploadTask2 sends status 1 on start, 5 on completion,
 * -1 on error and -2 on cancel.
 */
package app.upload3;

public interface TransferListener {
    void onStart(String taskId, int status);

    void onError(String taskId, Throwable ex, int status);

    void onCompleted(String taskId, int status, String responseInfo);

    void onProgress(String taskId, long progress, long total);

    void onCancel(String taskId, int status);
}
