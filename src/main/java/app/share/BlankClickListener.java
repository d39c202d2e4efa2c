/*
 * Click handler for the blank area; any click dismisses the share popup passed in.
 */
package app.share;

import android.view.View;

public class BlankClickListener implements View.OnClickListener {
	
	public final SharePopupWindow popup;
	public BlankClickListener(SharePopupWindow popup){
		this.popup = popup;
	}
	
	@Override
	public void onClick(View v) {
		this.popup.dismiss();
	}

}
