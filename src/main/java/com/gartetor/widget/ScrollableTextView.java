/*
 * A TextView with ScrollingMovementMethod that reports touch gestures to a
 * GestureViewFlipper.GestureHandler when one is set.
 */
package com.gartetor.widget;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text that scrolls within its own bounds; while a finger scrolls it, the gesture handler holds
 * the surrounding list still.
 */
public class ScrollableTextView extends TextView {
	public GestureViewFlipper.GestureHandler gestureHandler;

	public ScrollableTextView(Context context) {
		this(context, null);
	}

	public ScrollableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	public void setGestureHandler(GestureViewFlipper.GestureHandler gestureHandler) {
		this.gestureHandler = gestureHandler;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureHandler != null) {
			int action = event.getAction();
			// A start is reported only when the text can scroll up or down; a text that fits its
			// bounds leaves the handler alone.
			if (action == MotionEvent.ACTION_DOWN && (canScrollVertically(1) || canScrollVertically(-1))) {
				gestureHandler.onGestureStart();
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				// The end is reported on every up or cancel, whether or not a start was reported.
				gestureHandler.onGestureEnd();
			}
		}
		// The touch always reaches TextView too, so the movement method scrolls the text.
		return super.onTouchEvent(event);
	}
}
