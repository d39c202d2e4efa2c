/*
 * Gesture listener tied to the school selection screen; its rightward-fling callback has an empty
 * body, so that fling does nothing.
 */
package app.login;

import android.content.Context;

import app.util.GestureListener;

import com.gartetor.school.SelectSchoolActivity;

public class SwipeBackListener extends GestureListener {

	public final SelectSchoolActivity activity;

	public SwipeBackListener(SelectSchoolActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onFling2RightDetected() {
	}

}
