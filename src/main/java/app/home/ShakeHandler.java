/*
 * Handles the shake screen's message code 65281: the view animator moves from child 0 to child 1
 * if it is still on the first, the shake is refreshed, and ShakeActivity's reset runnable is
 * posted to run 2000 ms later.
 */
package app.home;

import android.os.Handler;
import android.os.Message;

import com.gartetor.ui.ShakeActivity;

public class ShakeHandler extends Handler {
	
	public final ShakeActivity activity;

	public ShakeHandler(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 65281) {
			if (ShakeActivity.getViewAnimator(activity).getDisplayedChild() == 0) {
				ShakeActivity.getViewAnimator(activity).setDisplayedChild(1);
			}
			ShakeActivity.refreshShake(activity);

			ShakeActivity.getHandler(activity).postDelayed(ShakeActivity.getResetRunnable(activity), 2000);
		}
	}
}
