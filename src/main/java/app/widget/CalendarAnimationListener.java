/*
 * Forwards an animation's start and end callbacks to CalendarView's static handlers, passing the
 * calendar view given at construction so those handlers act on that instance.
 */
package app.widget;

import android.view.animation.Animation;

import app.util.AnimationListenerAdapter;

import com.gartetor.scholarship.widget.CalendarView;

public class CalendarAnimationListener extends AnimationListenerAdapter {
	public final CalendarView calendarView;

	public CalendarAnimationListener(CalendarView calendarView) {
		this.calendarView = calendarView;
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		CalendarView.handleAnimationEnd(calendarView);
	}

	@Override
	public void onAnimationStart(Animation anim) {
		CalendarView.handleAnimationStart(calendarView);
	}
}
