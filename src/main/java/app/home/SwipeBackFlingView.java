/*
 * Gesture listener for SwipeBackActivity: a fling to the right finishes that activity through
 * AnimUtils.finishWithTransition.
 */
package app.home;

import android.content.Context;

import app.util.AnimUtils;
import app.util.GestureListener;

public class SwipeBackFlingView extends GestureListener {

	public final SwipeBackActivity activity;

	public SwipeBackFlingView(SwipeBackActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}
	
	@Override
	public void onFling2RightDetected() {
		AnimUtils.finishWithTransition(activity);
	}
}
