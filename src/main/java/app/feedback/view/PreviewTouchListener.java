/*
 * Forwards every touch on the view to the ImageAdapter's gesture detector and returns its result,
 * so the detector decides whether the event is consumed.
 */
package app.feedback.view;

import android.view.MotionEvent;
import android.view.View;

public class PreviewTouchListener implements View.OnTouchListener {
	public final ImageAdapter owner;

	public PreviewTouchListener(ImageAdapter owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return ImageAdapter.gestureDetectorOf(owner).onTouchEvent(event);
	}
}
