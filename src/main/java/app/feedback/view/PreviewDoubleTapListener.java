package app.feedback.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A double tap on the image preview closes it, like a single tap.
 */
public class PreviewDoubleTapListener implements GestureDetector.OnDoubleTapListener {
	public final ImageAdapter owner;

	public PreviewDoubleTapListener(ImageAdapter owner) {
		this.owner = owner;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		owner.dismiss();
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
}
