/*
 * A composite listener: each callback is passed in turn to every registered listener, which lets
 * several views follow one transfer through a single UploadListener.
 */
package app.download;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Passes each event on to every listener added; null listeners are skipped.
 */
public class UploadListenerGroup implements UploadListener {

	/**
	 * CopyOnWriteArraySet iterates over a snapshot in insertion order, so listeners can be added
	 * or removed while a callback is running, even from inside one; adding the same listener twice
	 * keeps one copy.
	 */
	public final Set<UploadListener> listeners = new CopyOnWriteArraySet<UploadListener>();

	public void addListener(UploadListener listener) {
		// Null is turned away here, so the loops never meet it.
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void removeListener(UploadListener listener) {
		listeners.remove(listener);
	}

	public void clear() {
		listeners.clear();
	}

	@Override
	public void onStart(String id) {
		for (UploadListener l : listeners) {
			l.onStart(id);
		}
	}

	@Override
	public void onProgress(String id, long completedLength, long length, long speed) {
		for (UploadListener l : listeners) {
			l.onProgress(id, completedLength, length, speed);
		}
	}

	@Override
	public void onCompleted(String id) {
		for (UploadListener l : listeners) {
			l.onCompleted(id);
		}
	}

	@Override
	public void onError(String id, Throwable e) {
		for (UploadListener l : listeners) {
			l.onError(id, e);
		}
	}

	@Override
	public void onCancel(String id) {
		for (UploadListener l : listeners) {
			l.onCancel(id);
		}
	}

	@Override
	public void onWait(String id) {
		for (UploadListener l : listeners) {
			l.onWait(id);
		}
	}

	@Override
	public boolean onFileStatus(String id, Context context, long count, long total) {
		boolean goOn = false;
		for (UploadListener l : listeners) {
			// |= does not stop early, so every listener is asked; the result is true if any
			// listener says go on, and false when there are none.
			goOn |= l.onFileStatus(id, context, count, total);
		}
		return goOn;
	}

	@Override
	public void onRetry(String id) {
		for (UploadListener l : listeners) {
			l.onRetry(id);
		}
	}
}
