/*
 * Adds paging to the pull-to-refresh list. enableLoadNextPage adds a clickable LoadMoreFooter.
 * loadNextPage runs when the footer is clicked or the list comes to rest on its last row; it marks
 * a page as loading and calls the listener. The caller reports the end of a page with
 * onLoadNextPageComplete and the end of the data with setHasMoreData, and the footer state follows
 * hasMoreData and loadingNextPage.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import app.ui.widget.LoadMoreFooter;

/**
 * A pull-to-refresh list that also loads the next page: once paging is enabled, a footer row
 * asks the listener for the next page when the list is scrolled to its end or the footer is
 * clicked, while the list has more data and no page is loading.
 */
public class PullToRefreshAndLoadListView extends PullToRefreshListView {

	public interface LoadNextPageListener {
		void onLoadNextPage();
	}

	public LoadMoreFooter footer;
	public LoadNextPageListener loadNextPageListener;
	public OnScrollListener scrollListener;
	public boolean hasMoreData = true;
	public boolean loadingNextPage;

	public PullToRefreshAndLoadListView(Context context) {
		super(context);
		// The list's own scroll listener is set through super because this class's override only
		// stores a listener, which EndScrollListener then forwards to.
		super.setOnScrollListener(new EndScrollListener());
	}

	public PullToRefreshAndLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new EndScrollListener());
	}

	public PullToRefreshAndLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(new EndScrollListener());
	}

	/**
	 * Adds the load-more footer (once).
	 */
	public void enableLoadNextPage() {
		if (footer != null) {
			return;
		}
		footer = new LoadMoreFooter(getContext());
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadNextPage();
			}
		});
		addFooterView(footer, null, false);
		footer.setState(hasMoreData ? 1 : 3);
	}

	public void setLoadNextPageListener(LoadNextPageListener listener) {
		loadNextPageListener = listener;
	}

	public boolean isLoadingNextPage() {
		return loadingNextPage;
	}

	public void onLoadNextPageComplete() {
		loadingNextPage = false;
		if (footer != null) {
			footer.setState(hasMoreData ? 1 : 3);
		}
	}

	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
		// While a page loads, the footer keeps its loading state; onLoadNextPageComplete applies
		// the stored hasMoreData afterwards.
		if (footer != null && !loadingNextPage) {
			footer.setState(hasMoreData ? 1 : 3);
		}
	}

	public void loadNextPage() {
		// Does nothing before the footer exists, without a listener, after the data ends, while a
		// page loads or while a pull refresh runs.
		if (footer == null || loadNextPageListener == null || !hasMoreData || loadingNextPage || isRefreshing()) {
			return;
		}
		// This is set before the listener runs, so further calls stop at the guard until
		// onLoadNextPageComplete clears it.
		loadingNextPage = true;
		footer.setState(2);
		loadNextPageListener.onLoadNextPage();
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	private class EndScrollListener implements OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// getCount includes the header and footer rows: with 20 rows plus header and footer it
			// is 22, so the list must rest with position 21, the footer, on screen.
			if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
				loadNextPage();
			}
			if (scrollListener != null) {
				scrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (scrollListener != null) {
				scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	}
}
