/*
 * When the results popup closes, logs the dismissal under the activity's tag and clears the
 * activity's popup-showing flag through setPopupShowing.
 */
package app.scholarship.search;

import android.widget.PopupWindow;

import app.util.AppLog;

import com.gartetor.scholarship.ui.SearchResultsActivity;

public class ResultsDismissListener implements PopupWindow.OnDismissListener {

	public final SearchResultsActivity activity;
	
	public ResultsDismissListener(SearchResultsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		AppLog.info(activity.tag, " on dismiss");
		SearchResultsActivity.setPopupShowing(activity, false);
	}
	
}
