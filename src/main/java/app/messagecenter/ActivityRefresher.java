/*
 * Runnable that, when run, has MessageCenterActivity lay out its tabs for the given activity.
 */
package app.messagecenter;

import com.gartetor.messagecenter.MessageCenterActivity;

public class ActivityRefresher implements Runnable {
	public final MessageCenterActivity activity;

	public ActivityRefresher(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MessageCenterActivity.layoutTabsFor(this.activity);
	}
	
}
