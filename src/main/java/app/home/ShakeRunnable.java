/*
 * Resets the shake screen when run; ShakeHandler posts it 2000 ms after each shake message.
 */
package app.home;

import com.gartetor.ui.ShakeActivity;

public class ShakeRunnable implements Runnable {
	
	public final ShakeActivity activity;

	public ShakeRunnable(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ShakeActivity.resetShake(activity);
	}
}
