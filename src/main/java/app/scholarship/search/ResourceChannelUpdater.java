/*
 * Runnable that selects a channel in the resource channel activity, reloads the channel adapter
 * with the activity's channel list and then updates its views. Because it touches views, it must
 * run on the UI thread.
 */
package app.scholarship.search;

import com.gartetor.scholarship.ui.ResourceChannelActivity;

public class ResourceChannelUpdater implements Runnable {
	public final ResourceChannelActivity activity;
	public final int index;

	public ResourceChannelUpdater(ResourceChannelActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		// The selection is stored before the adapter refresh and view update, so both work with
		// the new index.
		ResourceChannelActivity.setSelectedIndex(activity, index);
		ResourceChannelActivity.getChannelAdapter(activity).setData(ResourceChannelActivity.getChannelList(activity));
		ResourceChannelActivity.updateViews(activity);
	}
	
}
