/*
 * Gesture listener for CaptureSwipeActivity: a fling to the right finishes that activity through
 * AnimUtils.finishWithTransition.
 */
package app.home;

import android.content.Context;

import app.util.AnimUtils;
import app.util.GestureListener;

public class CaptureFlingView extends GestureListener {

	public final CaptureSwipeActivity owner;

	public CaptureFlingView(CaptureSwipeActivity owner, Context context) {
		super(context);
		this.owner = owner;
	}
	
	@Override
	public void onFling2RightDetected() {
		AnimUtils.finishWithTransition(owner);
	}
}
