/*
 * Base class with empty callbacks, so an owner overrides only the events it needs; DownloadTask
 * calls these from its own download thread, not from the UI thread.
 */
package app.download;

import android.content.Context;

/**
 * The owner's listener of one download task; every callback does nothing unless overridden.
 */
public abstract class DownloadListener {

	public void onStart(String id) {
	}

	/** The task continues a download that an earlier run left part-way. */
	public void onResume(String id) {
	}

	public void onProgress(String id, long completedLength, long length, long speed) {
	}

	public void onComplete(String id) {
	}

	/** The download stopped without finishing (cancelled). */
	public void onError(String id) {
	}

	public void onFailure(String id, Throwable e) {
	}

	/**
	 * Asked once the length is known; true means a confirmation was shown and the download waits
	 * for it.
	 */
	public boolean showSizeWarningDialog(String id, Context context, long completedLength,
			long length) {
		// Returning false lets the download go on without asking.
		return false;
	}
}
