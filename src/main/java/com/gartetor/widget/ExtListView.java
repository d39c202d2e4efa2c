/*
 * Tracks the raw Y position between move events. At the top of the list a pull changes the
 * header's visible height, and at the bottom it changes the footer's bottom margin, both by the
 * finger's travel divided by OFFSET_RATIO. On release, a header taller than headerHeight starts a
 * refresh and settles at headerHeight; otherwise it returns to 0. A footer pulled past
 * PULL_LOAD_MORE_DELTA starts loading and returns to 0. Both returns share one Scroller, and
 * scrollingHeader tells computeScroll which view each step moves, so a footer scroll takes over
 * from a header scroll still running. headerHeight is 0 until setHeaderHeight sets it.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import app.ui.widget.ExtListClickListener;
import app.ui.widget.ExtListLayoutListener;
import app.ui.widget.LoadMoreFooter;
import app.ui.widget.PullRefreshHeader;

import com.gartetor.R;

/**
 * A list with a pull-down refresh header and a pull-up (or click) load-more footer. The header
 * grows as the list is pulled down from the top; let go taller than its content, it refreshes
 * until stopRefresh. The footer loads the next page until stopLoadMore.
 */
public class ExtListView extends ListView {

	public interface RefreshListener {
		void onBindRefreshTime(TextView lastRefreshTime);

		void onRefresh();

		void onLoadMore();
	}

	/** The header and footer follow the finger at 1/1.8 of its travel. */
	public static final float OFFSET_RATIO = 1.8F;
	/** A footer pulled up further than this loads more. */
	public static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * The duration of the header and footer return scrolls, in milliseconds.
	 */
	public static final int SCROLL_DURATION = 400;

	public final PullRefreshHeader header;
	public final View refreshContainer;
	public final TextView refreshTimeView;
	public final LoadMoreFooter footer;
	public final Scroller scroller;
	public RefreshListener listener;
	/**
	 * The header content's height: both the refresh threshold and the resting height while
	 * refreshing.
	 */
	public int headerHeight;
	public boolean pullRefreshEnabled = true;
	public boolean pullLoadEnabled;
	public boolean refreshing;
	public boolean loadingMore;
	public boolean footerAdded;
	/** Whether the scroller is moving the header back (else the footer). */
	public boolean scrollingHeader;
	/**
	 * -1 means there is no previous point for the current gesture.
	 */
	public float lastY = -1;

	public ExtListView(Context context) {
		this(context, null);
	}

	public ExtListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context, new DecelerateInterpolator());
		header = new PullRefreshHeader(context);
		refreshContainer = header.findViewById(R.id.refresh_header_content);
		refreshTimeView = (TextView) header.findViewById(R.id.refresh_header_time);
		addHeaderView(header, null, false);
		footer = new LoadMoreFooter(context);
		// The footer stays collapsed until setPullLoadEnable(true).
		footer.collapse();
		header.getViewTreeObserver().addOnGlobalLayoutListener(new ExtListLayoutListener(this));
	}

	public static boolean isRefreshing(ExtListView list) {
		return list.refreshing;
	}

	public static View getRefreshContainer(ExtListView list) {
		return list.refreshContainer;
	}

	public static void setHeaderHeight(ExtListView list, int height) {
		list.headerHeight = height;
		if (list.refreshing) {
			// A header already open for a refresh is resized at once to the new height.
			list.header.setVisiableHeight(height);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after any other footer, so it stays the last row.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setListViewListener(RefreshListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		// INVISIBLE hides the header's content but keeps its space.
		refreshContainer.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (enable) {
			loadingMore = false;
			footer.expand();
			// State 1 is also the state that stopLoadMore returns to.
			footer.setState(1);
			footer.setOnClickListener(new ExtListClickListener(this));
		} else {
			footer.collapse();
			footer.setOnClickListener(null);
		}
	}

	/**
	 * Shows the header refreshing and calls the listener, as if the list had been pulled.
	 */
	public void startRefresh() {
		refreshing = true;
		header.setState(2);
		// The header jumps straight to headerHeight, with no animation.
		header.setVisiableHeight(headerHeight);
		if (listener != null) {
			listener.onBindRefreshTime(refreshTimeView);
			listener.onRefresh();
		}
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			header.setState(0);
			// refreshing is cleared first, so resetHeaderHeight scrolls the header to 0 instead of
			// to headerHeight.
			resetHeaderHeight();
		}
	}

	public void startLoadMore() {
		loadingMore = true;
		footer.setState(2);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			footer.setState(1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the down event never reached this list, the first event seen sets the reference
		// point.
		if (lastY == -1) {
			lastY = event.getRawY();
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates are used, so resizing the header under the finger does not
			// distort the travel.
			float deltaY = event.getRawY() - lastY;
			lastY = event.getRawY();
			if (pullRefreshEnabled && getFirstVisiblePosition() == 0
					&& (header.getVisiableHeight() > 0 || deltaY > 0)) {
				// Finger travel of 90 pixels grows the header by 50. An open header also follows
				// upward moves, so pushing back up closes it.
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			} else if (pullLoadEnabled && getLastVisiblePosition() == getCount() - 1
					&& (footer.getBottomMargin() > 0 || deltaY < 0)) {
				// Moving the finger up gives a negative delta, which grows the margin.
				updateFooterHeight(-deltaY / OFFSET_RATIO);
			}
			break;
		// This branch handles up, cancel and every other action. For example, a header released at
		// 130 pixels with headerHeight 100 starts a refresh and scrolls back to 100.
		default:
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (pullRefreshEnabled && !refreshing && header.getVisiableHeight() > headerHeight) {
					refreshing = true;
					header.setState(2);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				if (pullLoadEnabled && !loadingMore && footer.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private void updateHeaderHeight(float delta) {
		// The refresh time is bound once, when the header first opens from 0.
		if (header.getVisiableHeight() == 0 && listener != null) {
			listener.onBindRefreshTime(refreshTimeView);
		}
		// The cast truncates, so a step below one pixel, such as 0.9, is lost.
		header.setVisiableHeight((int) delta + header.getVisiableHeight());
		if (!refreshing) {
			// The state follows the threshold only while not refreshing: 1 above headerHeight, 0
			// at or below it.
			header.setState(header.getVisiableHeight() > headerHeight ? 1 : 0);
		}
		// This keeps the list at its first row while the header grows.
		setSelection(0);
	}

	/**
	 * Scrolls the header back: to its full height while refreshing, else out of sight.
	 */
	private void resetHeaderHeight() {
		int height = header.getVisiableHeight();
		// A refreshing header at or below its resting height is left where it is.
		if (height == 0 || (refreshing && height <= headerHeight)) {
			return;
		}
		int finalHeight = refreshing ? headerHeight : 0;
		scrollingHeader = true;
		// The Scroller only produces values; computeScroll applies them to the header on each
		// frame.
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		footer.setBottomMargin(footer.getBottomMargin() + (int) delta);
	}

	private void resetFooterHeight() {
		int bottomMargin = footer.getBottomMargin();
		if (bottomMargin > 0) {
			scrollingHeader = false;
			// The footer always returns to a margin of 0.
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			if (scrollingHeader) {
				header.setVisiableHeight(scroller.getCurrY());
			} else {
				footer.setBottomMargin(scroller.getCurrY());
			}
			// Invalidating again keeps frames coming until computeScrollOffset reports that the
			// scroll has ended.
			postInvalidate();
		}
		super.computeScroll();
	}
}
