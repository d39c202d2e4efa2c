/*
 * Receives the progress of an image load as current and total counts.
 */
package app.image.loader;

import android.view.View;

public interface ProgressListener {
	/**
	 * 加载图片进度更新
	 */
	public void onProgressUpdate(String imageUri, View view, int current, int total);
}
