/*
 * Timer task that clears the activity's transition flag when it fires; a Timer runs it on the
 * timer's own thread, not the UI thread.
 */
package app.rss.channel;

import com.gartetor.ui.rss.RssChannelContentActivity;

import java.util.TimerTask;

public class ScrollResetTask extends TimerTask {
	public final RssChannelContentActivity activity;

	public ScrollResetTask(RssChannelContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		RssChannelContentActivity.setTransitionFlag(activity, false);
	}
}
