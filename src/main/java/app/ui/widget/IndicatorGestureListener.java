/*
 * Forwards gestures detected on the attacher's image to its listeners: a long press goes to the
 * long-click listener with the image view, and a single tap goes to the tap listener with the tap
 * coordinates.
 */
package app.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class IndicatorGestureListener extends GestureDetector.SimpleOnGestureListener {
	public final ImageViewAttacher owner;

	public IndicatorGestureListener(ImageViewAttacher attacher) {
		this.owner = attacher;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		if (ImageViewAttacher.getLongClickListener(this.owner) != null)
			ImageViewAttacher.getLongClickListener(this.owner).onLongClick(this.owner.getImageView());
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// With no tap listener or no image reference there is nothing to notify; the default
		// result is returned either way.
		if ((ImageViewAttacher.getTapListener(this.owner) == null) || (ImageViewAttacher.getImageViewReference(this.owner) == null))
			return super.onSingleTapUp(event);
		ImageView img = ImageViewAttacher.getImageViewReference(this.owner).get();
		// The referenced view may already be gone, in which case the tap is dropped.
		if (img != null)
			ImageViewAttacher.getTapListener(this.owner).onPhotoTap(img, event.getX(), event.getY());
		return super.onSingleTapUp(event);
	}
}
