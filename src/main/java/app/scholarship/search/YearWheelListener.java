/*
 * When the year wheel stops scrolling, builds a URL for the selected year and posts it to
 * JourYearActivity's handler as message 9.
 */
package app.scholarship.search;

import app.session.UrlConfig;
import app.widget.OnWheelStateListener;

import com.gartetor.scholarship.ui.JourYearActivity;
import com.gartetor.scholarship.widget.WheelView;

public class YearWheelListener implements OnWheelStateListener {

	public final JourYearActivity activity;
	
	public YearWheelListener(JourYearActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onScrollStarted(WheelView wheel) {
	}
	
	@Override
	public void onScrollFinished(WheelView wheel) {
		String path = JourYearActivity.getUrlPrefix(activity);
		String domain = UrlConfig.journalDomain;
		String year =  activity.yearList.get(wheel.getCurrentItem()).getYear();
		// The prefix and domain are joined with no separator before "/year" is added; e.g. prefix
		// P, domain D and year Y give "PD/Y".
		String url = path + domain + "/" +year;
		JourYearActivity.getHandler(activity).obtainMessage(9, url).sendToTarget();
	}
	
}
