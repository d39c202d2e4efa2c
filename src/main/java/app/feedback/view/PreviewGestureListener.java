/*
 * Gesture callbacks for an ImageAdapter preview. A single tap dismisses the preview. Down, scroll
 * and fling return true to consume the event, and press events do nothing.
 */
package app.feedback.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class PreviewGestureListener implements GestureDetector.OnGestureListener {
	public final ImageAdapter owner;

	public PreviewGestureListener(ImageAdapter owner) {
		this.owner = owner;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true on down lets the detector go on reporting this gesture's later tap,
		// scroll and fling events.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		// Nothing
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		owner.dismiss();
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Nothing
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return true;
	}
}
