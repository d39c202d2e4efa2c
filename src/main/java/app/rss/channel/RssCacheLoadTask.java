/*
 * Completion callback for the channel screen that sets the channel count to 2, shows the channel
 * tag as the date when present, stamps a new subscription version, marks the channel as added and
 * reports the channel to the cloud service if one exists.
 */
package app.rss.channel;

import android.view.View;

import app.asynctask.AsyncCallbackAdapter;
import app.collections.db.RssPreferences;

import com.gartetor.ui.rss.RssChannelContentActivity;

public class RssCacheLoadTask extends AsyncCallbackAdapter {

	public final RssChannelContentActivity activity;

	public RssCacheLoadTask(RssChannelContentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPostExecute(Object result) {
		// Count 2 is the value RssInitialLoadTask checks before it shows the date views.
		RssChannelContentActivity.getChannelInfo(activity).setCount(2);
		if (RssChannelContentActivity.getChannelTag(activity) != null && !RssChannelContentActivity.getChannelTag(activity).equals("")) {
			RssChannelContentActivity.setDateText(activity, RssChannelContentActivity.getChannelTag(activity));
			RssChannelContentActivity.getDateLayout(activity).setVisibility(View.VISIBLE);
			RssChannelContentActivity.getYearText(activity).setVisibility(View.VISIBLE);
		}
		// The current time in milliseconds becomes the subscription version stored in
		// RssPreferences.
		RssPreferences.setSubscriptionVersion(RssChannelContentActivity.getAppContext(activity), System.currentTimeMillis());
        RssChannelContentActivity.setChannelAdded(activity, true);
		// With no cloud service the action is not recorded, and no other step depends on it.
		if (RssChannelContentActivity.getCloudService(activity) != null) {
			RssChannelContentActivity.getCloudService(activity).recordAction(RssChannelContentActivity.getChannelInfo(activity).getTitle(),
					RssChannelContentActivity.getChannelInfo(activity).getAuthor(),
					RssChannelContentActivity.getChannelInfo(activity).getUrl(),
					RssChannelContentActivity.getChannelInfo(activity).getStatus());
		}
	}
}
