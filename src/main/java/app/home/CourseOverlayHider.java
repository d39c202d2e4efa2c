/*
 * Animation listener that sets the course screen's overlay to GONE when the animation ends, so the
 * overlay leaves the layout only after the animation has played.
 */
package app.home;

import android.view.View;
import android.view.animation.Animation;

import app.util.AnimationListenerAdapter;

import com.gartetor.ui.OpenCourseActivity;

public class CourseOverlayHider extends AnimationListenerAdapter {

	public final OpenCourseActivity activity;
	
	public CourseOverlayHider(OpenCourseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		OpenCourseActivity.getOverlay(activity).setVisibility(View.GONE);
	}

}
