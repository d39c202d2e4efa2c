/*
 * Ends JourYearActivity on a rightward fling by overriding GestureListener's onFling2RightDetected
 * hook and passing the activity to AnimUtils.finishWithTransition.
 */
package app.scholarship.search;

import android.content.Context;

import app.util.AnimUtils;
import app.util.GestureListener;

import com.gartetor.scholarship.ui.JourYearActivity;

public class YearFlingListener extends GestureListener {

	public final JourYearActivity activity;

	public YearFlingListener(JourYearActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onFling2RightDetected() {
		AnimUtils.finishWithTransition(activity);
	}
	
	
	
}
