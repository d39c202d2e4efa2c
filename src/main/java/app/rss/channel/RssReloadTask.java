/*
 * Async callback that clears the adapter, gathers items via addPagerItem and appends them with
 * appendItemsToList on completion; it differs from RssRefreshTask in those two calls and in
 * skipping the base onPreExecute.
 */
package app.rss.channel;

import android.view.View;

import app.asynctask.AsyncCallbackAdapter;
import app.document.bridge.PageState;

import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.ui.rss.RssChannelContentActivity;

import java.util.ArrayList;
import java.util.List;

public class RssReloadTask extends AsyncCallbackAdapter {

	public final RssChannelContentActivity activity;
	public List<RssChannelItemInfo> items;

	public RssReloadTask(RssChannelContentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
		RssChannelContentActivity.getAdapter(activity).clear();
		items = new ArrayList<>();
	}

	@Override
	public void onPostExecute(Object result) {
		if (RssChannelContentActivity.isFinished(activity)) return;
		RssChannelContentActivity.appendItemsToList(activity, items);
		PageState state = (PageState) result;
		RssChannelContentActivity.setHasMore(activity, false);
		// Only a non-null state with a page above 0 hides the empty view, and dividers are enabled
		// just when the buffer holds items.
		if (state != null && state.getPage() > 0) {
			RssChannelContentActivity.getEmptyView(activity).setVisibility(View.GONE);
			if (items.size() > 0) {
				RssChannelContentActivity.getListView(activity).setFooterDividersEnabled(true);
			}
		}
	}

	@Override
	public void onUpdateProgress(Object progress) {
		RssChannelContentActivity.addPagerItem(activity, items, progress);
	}
}
