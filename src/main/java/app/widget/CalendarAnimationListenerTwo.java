/*
 * Relays animation start and end events to CalendarView's static handlers for the stored calendar
 * view, with the same behavior as CalendarAnimationListener.
 */
package app.widget;

import android.view.animation.Animation;

import app.util.AnimationListenerAdapter;

import com.gartetor.scholarship.widget.CalendarView;

public class CalendarAnimationListenerTwo extends AnimationListenerAdapter {
	public final CalendarView calendarView;

	public CalendarAnimationListenerTwo(CalendarView calendarView) {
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
