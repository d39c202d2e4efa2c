/*
 * Animation listener that sets the course screen's spinner to GONE once the animation ends, so the
 * spinner leaves the layout only after its animation has played.
 */
package app.home;

import android.view.View;
import android.view.animation.Animation;

import app.util.AnimationListenerAdapter;

import com.gartetor.ui.OpenCourseActivity;

public class CourseSpinnerHider extends AnimationListenerAdapter {

	public final OpenCourseActivity activity;
	
	public CourseSpinnerHider(OpenCourseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		OpenCourseActivity.getSpinner(activity).setVisibility(View.GONE);
	}
	

}
