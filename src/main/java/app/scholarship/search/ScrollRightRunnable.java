/*
 * Scrolls SearchResourceActivity's scroll view fully to its right edge when run, packaged as a
 * Runnable so it can be posted rather than run at once.
 */
package app.scholarship.search;

import android.widget.ScrollView;

import com.gartetor.scholarship.ui.SearchResourceActivity;

public class ScrollRightRunnable implements Runnable {

	public final SearchResourceActivity activity;
	
	public ScrollRightRunnable(SearchResourceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		SearchResourceActivity.getScrollView(activity).fullScroll(ScrollView.FOCUS_RIGHT);
	}
}
