/*
 * Wraps a GridView in a vertical LinearLayout with a PullToRefreshHeader on top, hidden at first
 * by a negative top padding equal to its own height. onInterceptTouchEvent takes over a gesture
 * only when it moves down past the touch slop while the grid is at its top. onTouchEvent then
 * turns the finger's travel into header padding and one of PullToRefreshListView's states. On
 * release it either starts a refresh or collapses the header, and the caller ends a refresh with
 * onRefreshComplete.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import app.ui.widget.PullToRefreshHeader;

import com.gartetor.R;

/**
 * A grid (id gridview, built from this view's attributes) under a pull-to-refresh header. Pulled
 * down while the grid is at its top, the header grows with a third of the finger's travel;
 * released once it shows in full, the listener refreshes until onRefreshComplete.
 */
public class PullToRefreshGridView extends LinearLayout {
	public final GridView gridView;
	public final PullToRefreshHeader header;
	public final int headerHeight;
	public final int touchSlop;
	public int state = PullToRefreshListView.STATE_DONE;
	public boolean pullToRefreshEnabled = true;
	public PullToRefreshListView.OnRefreshListener refreshListener;
	public float startY;

	public PullToRefreshGridView(Context context) {
		this(context, null);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new PullToRefreshHeader(context, 1,
				context.getString(R.string.pull_to_refresh_release_label),
				context.getString(R.string.pull_to_refresh_pull_label),
				context.getString(R.string.pull_to_refresh_refreshing_label));
		headerHeight = header.getHeadContentHeight();
		header.setPadding(0, -headerHeight, 0, 0);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The grid is built from this view's own attributes, so attributes written on this view in
		// a layout also configure the grid.
		gridView = new GridView(context, attrs);
		gridView.setId(R.id.gridview);
		// Height 0 with weight 1 gives the grid all the height the header leaves.
		addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0F));
	}

	public GridView getRefreshableView() {
		return gridView;
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		pullToRefreshEnabled = enabled;
	}

	public void setOnRefreshListener(PullToRefreshListView.OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		gridView.setOnScrollListener(listener);
	}

	public boolean isRefreshing() {
		return state == PullToRefreshListView.STATE_REFRESHING;
	}

	public void onRefreshComplete() {
		state = PullToRefreshListView.STATE_DONE;
		header.showPulling();
		header.arrowImage.clearAnimation();
		header.setPadding(0, -headerHeight, 0, 0);
	}

	private boolean canPull() {
		return pullToRefreshEnabled && refreshListener != null && !isRefreshing();
	}

	private boolean isGridAtTop() {
		// An empty grid counts as at its top; otherwise the first item must be visible and not
		// scrolled up past the grid's top padding.
		return gridView.getChildCount() == 0 || (gridView.getFirstVisiblePosition() == 0
				&& gridView.getChildAt(0).getTop() >= gridView.getPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!canPull()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Once the gesture is intercepted, onTouchEvent gets no ACTION_DOWN, so it measures
			// the pull from this startY.
			startY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			return event.getY() - startY > touchSlop && isGridAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canPull()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// The cast applies to the finger's travel before the division by RATIO (3). With a
			// 150-pixel header, 300 pixels of travel gives 100 and a top padding of -50 in the
			// pull state; 450 pixels gives 150, padding 0 and the release state.
			int distance = (int) (event.getY() - startY) / PullToRefreshListView.RATIO;
			if (distance <= 0) {
				// A finger back at or above its start hides the header and resets the state to
				// done.
				onRefreshComplete();
			} else {
				int newState = distance >= headerHeight ? PullToRefreshListView.STATE_RELEASE
						: PullToRefreshListView.STATE_PULL;
				if (newState == PullToRefreshListView.STATE_RELEASE && state != newState) {
					header.showReleasing();
				} else if (newState == PullToRefreshListView.STATE_PULL && state == PullToRefreshListView.STATE_RELEASE) {
					header.showReturn();
				} else if (newState == PullToRefreshListView.STATE_PULL && state != newState) {
					header.showPulling();
				}
				state = newState;
				header.setPadding(0, distance - headerHeight, 0, 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Released when fully pulled, the header stays shown at padding 0 while the listener
			// refreshes; any other release collapses it.
			if (state == PullToRefreshListView.STATE_RELEASE) {
				state = PullToRefreshListView.STATE_REFRESHING;
				header.showRefreshing();
				header.setPadding(0, 0, 0, 0);
				refreshListener.onRefresh();
			} else {
				onRefreshComplete();
			}
			return true;
		}
		return false;
	}
}
