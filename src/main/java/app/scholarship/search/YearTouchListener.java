/*
 * Passes touch events to the activity's gesture detector only while the first pager page is
 * flagged as showing.
 */
package app.scholarship.search;

import android.view.MotionEvent;
import android.view.View;

import com.gartetor.scholarship.ui.JourYearActivity;

public class YearTouchListener implements View.OnTouchListener {

	public final JourYearActivity activity;
	
	public YearTouchListener(JourYearActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (JourYearActivity.isFirstPage(activity)) {
			JourYearActivity.getGestureDetector(activity).onTouchEvent(event);
		}
		// Returning false leaves the event unconsumed, so the touched view still handles it.
		return false;
	}
	
}
