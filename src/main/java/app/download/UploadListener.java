/*
 * Callbacks for one transfer, keyed by its id. The five abstract ones must be implemented; the
 * last three by default do nothing or, in onFileStatus, answer to stop.
 */
package app.download;

import android.content.Context;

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

	/** The transfer is queued behind another one. */
	default void onWait(String id) {
	}

	/** Progress of a retry (count of total); answers whether to go on. */
	default boolean onFileStatus(String id, Context context, long count, long total) {
		// By default the answer is false, so a listener that does not override this votes to stop.
		return false;
	}

	/** The transfer starts again. */
	default void onRetry(String id) {
	}
}
