/*
 * Listener a download task reports to; every method returns void, so a listener cannot steer the
 * download.
 */
package app.common.util;

/**
 * Outcome of a FileDownloadTask: progress in whole percent, then one of the four endings.
 */
public interface DownloadListener {

    void onProgress(int progress);

    void onSuccess();

    void onError();

    void onStop();

    void onCancel();
}
