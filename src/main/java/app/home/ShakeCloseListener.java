/*
 * Close button handler for the shake screen. A click dismisses the activity's dialog if it is
 * showing; otherwise it finishes the activity.
 */
package app.home;

import android.view.View;

import com.gartetor.ui.ShakeActivity;

public class ShakeCloseListener implements View.OnClickListener {
	
	public final ShakeActivity activity;

	public ShakeCloseListener(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (ShakeActivity.getDialog(activity)!=null && ShakeActivity.getDialog(activity).isShowing()) {
			ShakeActivity.getDialog(activity).dismiss();
		} else {
			activity.finish();
		}
	}
}
