/*
 * Forwards each library loading callback to the wrapped LoadListener with the same URI and view.
 * Only the failure callback changes its data, converting the library reason through the manager.
 */
package app.image.loader;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Bridges library load events to a LoadListener.
 */
public class LoadListenerAdapter implements ImageLoadingListener {

	/**
	 * Needed only to call convertFailure.
	 */
	public final ImageLoaderManager manager;
	/**
	 * convertListener creates an adapter only for a non-null listener.
	 */
	public final LoadListener listener;

	public LoadListenerAdapter(ImageLoaderManager manager, LoadListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		listener.onStarted(imageUri, view);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		listener.onCancelled(imageUri, view);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// A null library reason reaches the listener as a null LoadFailure.
		listener.onFailed(imageUri, view, manager.convertFailure(failReason));
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		listener.onComplete(imageUri, view, loadedImage);
	}

}
