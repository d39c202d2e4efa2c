/*
 * Click listener that closes the activity's popup window if one exists and is currently showing.
 * When there is no popup, or it is hidden, a click does nothing.
 */
package app.home2;

import android.view.View;

import com.belvoro.DaYiLib.DaYiLoginInfoActivity;

public class DismissDialogListener implements View.OnClickListener {
	
	public final DaYiLoginInfoActivity activity;
	
	public DismissDialogListener(DaYiLoginInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (DaYiLoginInfoActivity.getPopupWindow(activity) != null
				&& DaYiLoginInfoActivity.getPopupWindow(activity).isShowing()) {
			DaYiLoginInfoActivity.getPopupWindow(activity).dismiss();
		}
	}
	
}
