/*
 * Animation listener that makes the course screen's overlay visible and brings it in front of its
 * siblings as the animation starts, so the animation plays on a visible view.
 */
package app.home;

import android.view.View;
import android.view.animation.Animation;

import app.util.AnimationListenerAdapter;

import com.gartetor.ui.OpenCourseActivity;

public class CourseOverlayShower extends AnimationListenerAdapter {

	public final OpenCourseActivity activity; 
	
	public CourseOverlayShower(OpenCourseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		OpenCourseActivity.getOverlay(activity).setVisibility(View.VISIBLE);
		OpenCourseActivity.getOverlay(activity).bringToFront();
	}

	/**
	 * Nothing happens at the end; the overlay stays visible.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
	}
	
}
