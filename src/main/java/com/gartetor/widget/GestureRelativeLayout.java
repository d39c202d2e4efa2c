/*
 * Feeds every touch event to the gesture detector, if one is set, and then dispatches it to the
 * children as usual, reporting every event as handled. With no detector, the layout behaves like a
 * plain RelativeLayout.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A layout that shows every touch on it, its children's included, to a gesture detector (the
 * screens' swipe-to-go-back), before the children get it.
 */
public class GestureRelativeLayout extends RelativeLayout {
	public GestureDetector gestureDetector;

	public GestureRelativeLayout(Context context) {
		super(context);
	}

	public GestureRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GestureRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (gestureDetector == null) {
			return super.dispatchTouchEvent(event);
		}
		// The detector's result is ignored, so children still get every event.
		gestureDetector.onTouchEvent(event);
		// The layout keeps the gesture even where no child takes it, so the detector sees it end.
		super.dispatchTouchEvent(event);
		// The children's result is discarded as well.
		return true;
	}
}
