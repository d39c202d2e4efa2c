package app.search.ui;

import android.widget.PopupWindow;

import com.gartetor.cloud.search.CloudSearchActivity;

/**
 * Tells the search activity when its popup window closes.
 */
public class PopupDismissListener implements PopupWindow.OnDismissListener {

	public final CloudSearchActivity activity;
	
	public PopupDismissListener(CloudSearchActivity a) {
		this.activity = a;
	}
	
	@Override
	public void onDismiss() {
		activity.onPopupDismissed();
	}

}
