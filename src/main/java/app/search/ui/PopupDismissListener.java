/*
 * Forwards a popup window's dismissal to the search activity's onPopupDismissed.
 */
package app.search.ui;

import android.widget.PopupWindow;

public class PopupDismissListener implements PopupWindow.OnDismissListener {

	public final SearchActivity activity;
	
	public PopupDismissListener(SearchActivity a) {
		this.activity = a;
	}
	
	@Override
	public void onDismiss() {
		activity.onPopupDismissed();
	}

}
