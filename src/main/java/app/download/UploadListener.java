package app.download;

/**
 * Follows one transfer by its id: a view or screen registers it with the download (or upload)
 * service and hears of the transfer's start, progress and end.
 */
public interface UploadListener {

	void onStart(String id);

	void onProgress(String id, long completedLength, long length, long speed);

	void onCompleted(String id);

	void onError(String id, Throwable e);

	void onCancel(String id);
}
