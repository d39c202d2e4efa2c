/*
 * Adds the PullToRefreshHeader as an unselectable first row, hidden by a negative top padding
 * equal to its height. onTouchEvent follows a downward drag while row 0 is showing, and pull turns
 * the travel into padding. setState moves through the STATE_ constants and plays the header's
 * matching transition once per change. Releasing in the release state starts a refresh that lasts
 * until the caller calls onRefreshComplete.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import app.ui.widget.PullToRefreshHeader;

import com.gartetor.R;

/**
 * A list whose first row is a pull-to-refresh header. Pulled down from the top, the header grows
 * with a third of the finger's travel; released once it shows in full, the list refreshes and
 * calls the listener until onRefreshComplete.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** The header follows the finger at a third of its speed. */
	public static final int RATIO = 3;

	public static final int STATE_DONE = 0;
	public static final int STATE_PULL = 1;
	public static final int STATE_RELEASE = 2;
	public static final int STATE_REFRESHING = 3;

	public PullToRefreshHeader header;
	public int headerHeight;
	public int state = STATE_DONE;
	public boolean refreshEnabled = true;
	public OnRefreshListener refreshListener;
	/**
	 * True while a drag is measured from startY; a drag is only measured while the header row,
	 * position 0, is on screen.
	 */
	public boolean recording;
	public int startY;

	public PullToRefreshListView(Context context) {
		super(context);
		initHeader(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeader(context);
	}

	private void initHeader(Context context) {
		header = new PullToRefreshHeader(context, 1,
				context.getString(R.string.pull_to_refresh_release_label),
				context.getString(R.string.pull_to_refresh_pull_label),
				context.getString(R.string.pull_to_refresh_refreshing_label));
		headerHeight = header.getHeadContentHeight();
		header.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(header, null, false);
	}

	public void enablePullToRefresh() {
		refreshEnabled = true;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public boolean isRefreshing() {
		return state == STATE_REFRESHING;
	}

	public void onRefreshComplete() {
		resetRefreshState();
	}

	/**
	 * Hides the header and shows the pull hint again.
	 */
	public void resetRefreshState() {
		state = STATE_DONE;
		header.showPulling();
		header.arrowImage.clearAnimation();
		header.setPadding(0, -headerHeight, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshEnabled && refreshListener != null) {
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				recording = getFirstVisiblePosition() == 0;
				startY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// When a drag reaches the top midway, startY restarts at the current finger
				// position, so the header grows from zero instead of jumping.
				if (!recording && getFirstVisiblePosition() == 0) {
					recording = true;
					startY = y;
				}
				if (recording && state != STATE_REFRESHING) {
					// With a 120-pixel header, 240 pixels down gives 80 and a top padding of -40
					// in the pull state; 360 pixels gives 120, padding 0 and the release state.
					pull((y - startY) / RATIO);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				recording = false;
				if (state == STATE_RELEASE) {
					setState(STATE_REFRESHING);
					refreshListener.onRefresh();
				} else if (state == STATE_PULL) {
					// A release short of full height goes back to done, which hides the header.
					setState(STATE_DONE);
				}
				break;
			}
		}
		// Touches always reach the ListView as well, so it keeps scrolling and clicking as usual.
		return super.onTouchEvent(event);
	}

	private void pull(int distance) {
		if (distance <= 0) {
			if (state != STATE_DONE) {
				setState(STATE_DONE);
			}
			return;
		}
		// Keeps the header row at the top of the list while it grows.
		setSelection(0);
		setState(distance >= headerHeight ? STATE_RELEASE : STATE_PULL);
		header.setPadding(0, distance - headerHeight, 0, 0);
	}

	private void setState(int newState) {
		// Repeated calls with the same state, which come from every move event, leave the header
		// animations alone.
		if (newState == state) {
			return;
		}
		switch (newState) {
		case STATE_PULL:
			if (state == STATE_RELEASE) {
				header.showReturn();
			} else {
				header.showPulling();
			}
			break;
		case STATE_RELEASE:
			header.showReleasing();
			break;
		case STATE_REFRESHING:
			header.showRefreshing();
			header.setPadding(0, 0, 0, 0);
			break;
		default:
			resetRefreshState();
			break;
		}
		state = newState;
	}
}
