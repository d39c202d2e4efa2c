/*
 * Gesture handler that tells the adapter's list view to refuse scrolling for as long as a gesture
 * runs, and allows scrolling again when the gesture ends.
 */
package app.course.download;

import com.gartetor.widget.GestureViewFlipper;

/**
 * Holds the recommendation list still while a finger works an expanded row's pages or text.
 */
public class BookReader implements GestureViewFlipper.GestureHandler {
	public final RecommendAdapter adapter;

	public BookReader(RecommendAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onGestureStart() {
		// onGestureEnd must follow every start, or the list stays locked.
		RecommendAdapter.getListView(adapter).setForbidenScroll(true);
	}

	@Override
	public void onGestureEnd() {
		RecommendAdapter.getListView(adapter).setForbidenScroll(false);
	}
}
