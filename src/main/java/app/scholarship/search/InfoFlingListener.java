/*
 * Ends JourOneCategoryInfoActivity on a rightward fling by overriding GestureListener's
 * onFling2RightDetected hook and passing the activity to AnimUtils.finishWithTransition.
 */
package app.scholarship.search;

import android.content.Context;

import app.util.AnimUtils;
import app.util.GestureListener;

import com.gartetor.scholarship.ui.JourOneCategoryInfoActivity;

public class InfoFlingListener extends GestureListener {

	public final JourOneCategoryInfoActivity activity;
	
	public InfoFlingListener(JourOneCategoryInfoActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onFling2RightDetected() {
		AnimUtils.finishWithTransition(activity);
	}

}
