/*
 * Runnable that asks the input method manager to show the soft keyboard for the currently focused
 * view. Nothing happens when no view has focus.
 */
package app.home2;

import com.belvoro.DaYiLib.DaYiLoginInfoActivity;

public class ShowKeyboardRunnable implements Runnable {
	
	public final DaYiLoginInfoActivity activity;
	
	public ShowKeyboardRunnable(DaYiLoginInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.getCurrentFocus() != null) {
			DaYiLoginInfoActivity.getInputMethodManager(activity).showSoftInput(activity.getCurrentFocus(), 0);
		}
	}
	
}
