/*
 * A gesture detector inside the flipper reads flings. Only a mostly horizontal fling toward an
 * existing page changes the page, through an animated showPage, and then notifies the page change
 * listener. dispatchTouchEvent does this only while a gesture handler is set, and tells the
 * handler when a finger goes down and comes up. Without a handler, touches go to ViewFlipper
 * unchanged and flings do nothing. showPage can also be called directly, with or without
 * animation.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.gartetor.R;

/**
 * Pages that a sideways fling turns, while a gesture handler is set: a fling to the left shows the
 * next page, to the right the previous one, and the page change listener hears of it. While a
 * finger is down the handler holds the surrounding list still.
 */
public class GestureViewFlipper extends ViewFlipper {

	public interface GestureHandler {
		/** A finger went down on the view. */
		void onGestureStart();

		/** The finger went up. */
		void onGestureEnd();
	}

	public interface OnPageChangeListener {
		void onPageSelected(int page);
	}

	public final GestureDetector gestureDetector;
	public GestureHandler gestureHandler;
	public OnPageChangeListener pageChangeListener;

	public GestureViewFlipper(Context context) {
		this(context, null);
	}

	public GestureViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down is what lets the detector go on to report a fling for
				// this gesture.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling with more vertical than horizontal speed, such as 300 sideways and 800
				// down, is ignored.
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				// A negative X velocity means a leftward fling. Showing page 2 of 4, a left fling
				// gives 3; from page 3 it would give 4, which is out of range and ignored.
				int page = getDisplayedChild() + (velocityX < 0 ? 1 : -1);
				if (page < 0 || page >= getChildCount()) {
					return false;
				}
				showPage(page, true);
				if (pageChangeListener != null) {
					pageChangeListener.onPageSelected(page);
				}
				return true;
			}
		});
	}

	public void setGestureHandler(GestureHandler gestureHandler) {
		this.gestureHandler = gestureHandler;
	}

	public void setPageChangeListener(OnPageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	/**
	 * Shows the page, sliding in from the side it lies on when animated.
	 */
	public void showPage(int page, boolean animate) {
		// Asking for the page already shown changes nothing, not even the animations.
		if (page == getDisplayedChild()) {
			return;
		}
		if (animate) {
			boolean forward = page > getDisplayedChild();
			setInAnimation(getContext(), forward ? R.anim.slide_in_right : R.anim.slide_in_left);
			setOutAnimation(getContext(), forward ? R.anim.slide_out_left : R.anim.slide_out_right);
		} else {
			// The animations are cleared so a direct jump does not replay the last slide.
			setInAnimation(null);
			setOutAnimation(null);
		}
		setDisplayedChild(page);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (gestureHandler == null) {
			return super.dispatchTouchEvent(event);
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			gestureHandler.onGestureStart();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// A cancel also ends the gesture, so the handler is never left holding the list still.
			gestureHandler.onGestureEnd();
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		// The detector sees the event before the children. The event counts as handled if either
		// the children or the detector took it.
		return super.dispatchTouchEvent(event) || handled;
	}
}
