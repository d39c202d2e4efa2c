/*
 * Gesture listener for SettingsActivity that shows the activity's title bar when a downward fling
 * is detected; other gestures keep the GestureListener base behaviour.
 */
package app.feedback.view;

import android.content.Context;

import app.util.GestureListener;

import com.gartetor.ui.settings.SettingsActivity;

public class SettingsSwipeListener extends GestureListener {
	public final SettingsActivity activity;

	public SettingsSwipeListener(SettingsActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onFling2DownDetected() {
		SettingsActivity.showTitleBar(activity);
	}
}
