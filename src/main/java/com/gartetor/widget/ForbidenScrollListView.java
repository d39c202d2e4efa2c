/*
 * While forbidenScroll is set, the list never intercepts touches meant for its rows and consumes
 * move events that reach it directly, so it cannot scroll. Down, up and other events still go to
 * ListView. The flag stays set until setForbidenScroll(false) is called.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose scrolling can be forbidden for a while, so a row's own gesture (paging, scrolling a
 * text) keeps the finger.
 */
public class ForbidenScrollListView extends ListView {
	public boolean forbidenScroll;

	public ForbidenScrollListView(Context context) {
		super(context);
	}

	public ForbidenScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ForbidenScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setForbidenScroll(boolean forbidenScroll) {
		this.forbidenScroll = forbidenScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While forbidden, ListView's intercept logic is not consulted at all.
		return !forbidenScroll && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (forbidenScroll && event.getAction() == MotionEvent.ACTION_MOVE) {
			// Returning true consumes the move without letting ListView scroll.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
