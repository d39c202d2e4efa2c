/*
 * Async callback for refreshing a channel: the adapter is cleared before the work starts, items
 * gathered via addChannelItem are set into the list on completion, and the has-more flag is
 * cleared.
 */
package app.rss.channel;

import android.view.View;

import app.asynctask.AsyncCallbackAdapter;
import app.document.bridge.PageState;

import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.ui.rss.RssChannelContentActivity;

import java.util.ArrayList;
import java.util.List;

public class RssRefreshTask extends AsyncCallbackAdapter {

	public final RssChannelContentActivity activity;
	public List<RssChannelItemInfo> items;

	public RssRefreshTask(RssChannelContentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		RssChannelContentActivity.getAdapter(activity).clear();
		items = new ArrayList<>();
	}

	@Override
	public void onPostExecute(Object result) {
		if (RssChannelContentActivity.isFinished(activity)) return;
		RssChannelContentActivity.setItemsFromList(activity, items);
		PageState state = (PageState) result;
		RssChannelContentActivity.setHasMore(activity, false);
		// The empty view is hidden only for a state whose page is above 0; page 0 or a null state
		// leaves it as is, and footer dividers also need at least one item.
		if (state != null && state.getPage() > 0) {
			RssChannelContentActivity.getEmptyView(activity).setVisibility(View.GONE);
			if (items.size() > 0) {
				RssChannelContentActivity.getListView(activity).setFooterDividersEnabled(true);
			}
		}
	}

	@Override
	public void onUpdateProgress(Object progress) {
		RssChannelContentActivity.addChannelItem(activity, items, progress);
	}
}
