/*
 * Extends the refresh-and-load list with sideways row swipes; trackSwipe runs from both
 * onInterceptTouchEvent and onTouchEvent. A down picks the row under the finger and closes any
 * other open rows. A mostly horizontal move past the slop cancels the list's own handling and
 * moves the front view, and the release snaps it open or shut. openedViews holds the front views
 * left open, which closeOpenedItems shuts.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.gartetor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A refresh-and-load list whose rows open sideways: a row's front view (id swipelist_frontview)
 * follows a horizontal swipe and, let go past half the width of its back view (id
 * swipelist_backview), stays open over it. A touch on another row closes the open ones.
 */
public class SwipeListView extends PullToRefreshAndLoadListView {
	/** Both directions. */
	public static final int SWIPE_MODE_DEFAULT = -1;
	public static final int SWIPE_MODE_NONE = 0;
	public static final int SWIPE_MODE_BOTH = 1;
	public static final int SWIPE_MODE_RIGHT = 2;
	public static final int SWIPE_MODE_LEFT = 3;

	/**
	 * Only NONE turns swiping off; DEFAULT, like BOTH, allows either direction in clamp.
	 */
	public int swipeMode = SWIPE_MODE_DEFAULT;
	public final int touchSlop;
	public final List<View> openedViews = new ArrayList<View>();
	public float downX;
	public float downY;
	/**
	 * The front view's offset at the down, so an open row can be dragged on from where it rests.
	 */
	public float startTranslation;
	public View swipeView;
	public boolean swiping;

	public SwipeListView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	public void closeOpenedItems() {
		for (View view : openedViews) {
			view.animate().translationX(0);
		}
		openedViews.clear();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return trackSwipe(event) || super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (trackSwipe(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * True while the event belongs to a row swipe.
	 */
	private boolean trackSwipe(MotionEvent event) {
		if (swipeMode == SWIPE_MODE_NONE) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			swiping = false;
			swipeView = frontViewAt((int) downX, (int) downY);
			startTranslation = swipeView == null ? 0 : swipeView.getTranslationX();
			// A copy is iterated because rows are removed from openedViews inside the loop.
			for (View view : new ArrayList<View>(openedViews)) {
				if (view != swipeView) {
					view.animate().translationX(0);
					openedViews.remove(view);
				}
			}
			// The down is never claimed, so rows still get it and can be clicked.
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - downX;
			if (!swiping) {
				// A swipe needs a row under the down point and horizontal travel beyond both the
				// touch slop and the vertical travel; otherwise the list scrolls as usual.
				if (swipeView == null || Math.abs(dx) <= touchSlop
						|| Math.abs(dx) <= Math.abs(event.getY() - downY)) {
					return false;
				}
				swiping = true;
				// The ListView gets a cancel so it drops any press or scroll it began for this
				// gesture.
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			swipeView.setTranslationX(clamp(startTranslation + dx));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) {
				return false;
			}
			swiping = false;
			float translation = swipeView.getTranslationX();
			int openWidth = openWidth(swipeView);
			// With a 200-pixel back view, a release at -120 passes the half-width of 100 and opens
			// to -200; a release at -90 snaps back to 0.
			if (Math.abs(translation) > openWidth / 2) {
				swipeView.animate().translationX(translation < 0 ? -openWidth : openWidth);
				if (!openedViews.contains(swipeView)) {
					openedViews.add(swipeView);
				}
			} else {
				swipeView.animate().translationX(0);
				openedViews.remove(swipeView);
			}
			return true;
		}
		return false;
	}

	private float clamp(float translation) {
		int openWidth = openWidth(swipeView);
		// RIGHT allows 0 up to the open width, LEFT allows minus the open width up to 0, and any
		// other mode allows both sides.
		float min = swipeMode == SWIPE_MODE_RIGHT ? 0 : -openWidth;
		float max = swipeMode == SWIPE_MODE_LEFT ? 0 : openWidth;
		return Math.max(min, Math.min(max, translation));
	}

	private int openWidth(View front) {
		View back = ((View) front.getParent()).findViewById(R.id.swipelist_backview);
		// Falls back to the front view's width when the back view is missing or not yet laid out.
		return back != null && back.getWidth() > 0 ? back.getWidth() : front.getWidth();
	}

	private View frontViewAt(int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return null;
		}
		// pointToPosition gives a list position; subtracting the first visible position turns it
		// into a child index.
		View row = getChildAt(position - getFirstVisiblePosition());
		return row == null ? null : row.findViewById(R.id.swipelist_frontview);
	}
}
