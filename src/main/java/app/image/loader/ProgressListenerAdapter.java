/*
 * Passes library progress updates to a ProgressListener with the URI, view and counts unchanged.
 * convertProgressListener creates one only for a non-null listener, so the forwarding call has a
 * target.
 */
package app.image.loader;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import android.view.View;

public class ProgressListenerAdapter implements ImageLoadingProgressListener {

	public final ImageLoaderManager manager;
	public final ProgressListener listener;

	public ProgressListenerAdapter(ImageLoaderManager manager, ProgressListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void onProgressUpdate(String imageUri, View view, int current, int total) {
		listener.onProgressUpdate(imageUri, view, current, total);
	}

}
