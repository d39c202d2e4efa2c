/*
 * Moves JourYearActivity's view pager to the page index fixed when this listener was made; e.g. a
 * listener built with 2 shows the third page.
 */
package app.scholarship.search;

import android.view.View;

import com.gartetor.scholarship.ui.JourYearActivity;

public class YearPageClickListener implements View.OnClickListener {

	public final JourYearActivity activity;
	public final int page;
	
	public YearPageClickListener(JourYearActivity activity, int page) {
		super();
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		JourYearActivity.getViewPager(activity).setCurrentItem(page);
	}
}
