/*
 * Scrolls SearchResourceActivity's scroll view fully to its left edge when run, packaged as a
 * Runnable so it can be posted rather than run at once.
 */
package app.scholarship.search;

import android.widget.ScrollView;

import com.gartetor.scholarship.ui.SearchResourceActivity;

public class ScrollLeftRunnable implements Runnable {

	public final SearchResourceActivity activity;
	
	public ScrollLeftRunnable(SearchResourceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		SearchResourceActivity.getScrollView(activity).fullScroll(ScrollView.FOCUS_LEFT);
	}

}
