/*
 * When run, marks the given view as selected in the indicator through its static helper, then
 * invalidates the indicator so it redraws.
 */
package app.ui.widget;

import android.view.View;

import com.gartetor.widget.PagerOnMainIndicator;

public class IndicatorUpdater implements Runnable {
	public final View view;
	public final PagerOnMainIndicator indicator;

	public IndicatorUpdater(PagerOnMainIndicator indicator, View view) {
		this.indicator = indicator;
		this.view = view;
	}

	@Override
	public void run() {
		PagerOnMainIndicator.selectIndicator(this.indicator, this.view);
		this.indicator.invalidate();
	}
}
