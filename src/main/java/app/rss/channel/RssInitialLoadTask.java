/*
 * Async callback for the first load of a channel: progress values are collected through
 * addChannelItem, and on completion the task toasts for empty or offline results, records the
 * channel tag and replaces the list when items arrived. Loading flags, the empty view and any
 * pull-to-refresh are then wound down, unless the activity reports finished.
 */
package app.rss.channel;

import android.view.View;

import app.asynctask.AsyncCallbackAdapter;
import app.document.bridge.PageState;
import app.util.NetworkUtils;
import app.util.ToastUtils;

import com.gartetor.R;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.ui.rss.RssChannelContentActivity;

import java.util.ArrayList;
import java.util.List;

public class RssInitialLoadTask extends AsyncCallbackAdapter {

	public final RssChannelContentActivity activity;

	public List<RssChannelItemInfo> items;

	public RssInitialLoadTask(RssChannelContentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		items = new ArrayList<>();
	}

	@Override
	public void onPostExecute(Object result) {
		if (RssChannelContentActivity.isFinished(activity)) {
			return;
		}
		PageState state = (PageState) result;
		if (state != null) {
			// The no-content toast needs both page 0 and an empty adapter, so a first page that
			// returns nothing while older rows are shown stays silent.
			if (state.getPage() == 0 && RssChannelContentActivity.getAdapter(activity).getCount() == 0)
				ToastUtils.showResource(RssChannelContentActivity.getAppContext(activity), R.string.rss_channel_no_content);
			RssChannelContentActivity.setChannelTag(activity, state.getName());
			// The date views show only when the channel count is 2, as set by RssCacheLoadTask,
			// and the new tag is non-empty.
			if (RssChannelContentActivity.getChannelInfo(activity).getCount() == 2
					&& RssChannelContentActivity.getChannelTag(activity) != null
					&& !RssChannelContentActivity.getChannelTag(activity).equals("")) {
				RssChannelContentActivity.setDateText(activity, RssChannelContentActivity.getChannelTag(activity));
				RssChannelContentActivity.getYearText(activity).setVisibility(View.VISIBLE);
				RssChannelContentActivity.getDateLayout(activity).setVisibility(View.VISIBLE);
			}
			if (items.size() > 0) {
				RssChannelContentActivity.getListView(activity).setFooterDividersEnabled(true);
			}
		} else {
			// With no state, the offline toast appears only for an empty list while the network is
			// unavailable.
			if (RssChannelContentActivity.getAdapter(activity).getCount() == 0 && !NetworkUtils.isNetworkAvailable(RssChannelContentActivity.getAppContext(activity)))
				ToastUtils.showResource(RssChannelContentActivity.getAppContext(activity), R.string.message_no_network);
		}
		RssChannelContentActivity.setHasMore(activity, false);
		RssChannelContentActivity.getEmptyView(activity).setVisibility(View.GONE);
		if (items.size() > 0) {
			// resetState runs before appendItemsToList and only when the buffer holds items, so an
			// empty result leaves the shown rows unchanged by this step.
			RssChannelContentActivity.resetState(activity);
			RssChannelContentActivity.appendItemsToList(activity, items);
		}
		if (RssChannelContentActivity.getListView(activity).isRefreshing()) {
			RssChannelContentActivity.getListView(activity).onRefreshComplete();
		}
		RssChannelContentActivity.setOnlineLoading(activity, false);
	}

	@Override
	public void onUpdateProgress(Object progress) {
		RssChannelContentActivity.addChannelItem(activity, items, progress);
	}
}
