/*
 * Touch feedback for the course activity's title. While the panel view is visible, the title turns
 * dark gray for any action other than ACTION_UP and turns black-heavy on release.
 */
package app.home;

import android.view.MotionEvent;
import android.view.View;

import com.gartetor.R;
import com.gartetor.ui.OpenCourseActivity;

public class CourseTouchListener implements View.OnTouchListener {
	public final OpenCourseActivity activity;

	public CourseTouchListener(OpenCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		if (OpenCourseActivity.getPanelView(activity).getVisibility() == View.VISIBLE) {
			if (e.getAction() == MotionEvent.ACTION_UP) {
				OpenCourseActivity.getTitleView(activity).setTextColor(activity.getResources().getColor(R.color.black_heavy));
			} else {
				OpenCourseActivity.getTitleView(activity).setTextColor(activity.getResources().getColor(R.color.gray_dark));
			}
		}
		// Returning false leaves the event unconsumed, so the view's normal click handling still
		// runs.
		return false;
	}
}
