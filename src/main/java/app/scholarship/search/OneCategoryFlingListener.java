/*
 * Finishes the category info activity with the app's transition when the gesture listener, built
 * on the given context, reports a rightward fling.
 */
package app.scholarship.search;

import android.content.Context;

import com.gartetor.scholarship.ui.OneCategoryInfoAcitvity;

import app.util.AnimUtils;
import app.util.GestureListener;

public class OneCategoryFlingListener extends GestureListener {
	public final OneCategoryInfoAcitvity activity;

	public OneCategoryFlingListener(OneCategoryInfoAcitvity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onFling2RightDetected() {
		AnimUtils.finishWithTransition(activity);
	}
}
