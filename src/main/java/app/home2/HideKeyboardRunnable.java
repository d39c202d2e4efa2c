/*
 * Runnable that hides the soft keyboard using the window token of the view that currently has
 * focus. It does nothing when no view is focused.
 */
package app.home2;

import com.belvoro.DaYiLib.DaYiLoginInfoActivity;

public class HideKeyboardRunnable implements Runnable {
	
	public final DaYiLoginInfoActivity activity;
	
	public HideKeyboardRunnable(DaYiLoginInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.getCurrentFocus() != null) {
			DaYiLoginInfoActivity.getInputMethodManager(activity).hideSoftInputFromWindow(
					activity.getCurrentFocus().getWindowToken(), 0);
		}
	}
	
}
