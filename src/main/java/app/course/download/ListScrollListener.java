/*
 * As a slide animation changes a margin, moves the list's selection to one row below its first
 * visible position, offset from the top by that margin.
 */
package app.course.download;

import app.util.SlideMarginAnimation;

public class ListScrollListener implements SlideMarginAnimation.MarginListener {
	public final RecommendAdapter adapter;

	public ListScrollListener(final RecommendAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
    public void onMarginChanged(final int margin) {
        RecommendAdapter.getListView(adapter).setSelectionFromTop(RecommendAdapter.getListView(adapter).getFirstVisiblePosition() + 1, margin);
    }
}
