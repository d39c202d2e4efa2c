/*
 * Runnable that hides the header button and, when the channel has a tag, puts that tag into the
 * date text and shows the date layout and year text.
 */
package app.rss.channel;

import android.view.View;

import com.gartetor.ui.rss.RssChannelContentActivity;

public class RefreshViewRunnable implements Runnable {

	public final RssChannelContentActivity activity;

	public RefreshViewRunnable(RssChannelContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		RssChannelContentActivity.getHeaderButton(activity).setVisibility(View.GONE);
		// A null or empty tag skips the date step, so the date views keep whatever visibility they
		// already had.
		if (RssChannelContentActivity.getChannelTag(activity) != null && !RssChannelContentActivity.getChannelTag(activity).equals("")) {
			RssChannelContentActivity.setDateText(activity, RssChannelContentActivity.getChannelTag(activity));
			RssChannelContentActivity.getDateLayout(activity).setVisibility(View.VISIBLE);
			RssChannelContentActivity.getYearText(activity).setVisibility(View.VISIBLE);
		}
	}
}
