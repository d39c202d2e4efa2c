/*
 * Holder class only: it declares nothing except the nested tap listener interface.
 */
package app.common.widget;

import android.view.View;

/**
 * Callbacks of the zoomable photo view (com.gartetor.widget.PhotoView).
 */
public final class PhotoViewCallbacks {

	public interface OnPhotoTapListener {
		/**
		 * A single tap on the photo, at (x, y) in the view.
		 */
		void onPhotoTap(View view, float x, float y);
	}
}
