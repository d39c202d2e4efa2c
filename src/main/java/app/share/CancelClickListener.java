/*
 * Click handler for the cancel control; any click dismisses the share popup passed in.
 */
package app.share;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
	
	public final SharePopupWindow popup;
	public CancelClickListener(SharePopupWindow popup){
		this.popup = popup;
	}
	
	@Override
	public void onClick(View v) {
		this.popup.dismiss();
	}
}
