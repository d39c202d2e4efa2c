/*
 * Callback implementing AsyncCallback directly, without the adapter base class, for an online
 * channel load: items gathered via addPagerItem replace the list on completion when any arrived,
 * and loading state is wound down afterwards.
 */
package app.rss.channel;

import android.view.View;

import app.asynctask.AsyncCallback;
import app.document.bridge.PageState;
import app.util.AppLog;
import app.util.ToastUtils;

import com.gartetor.R;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.ui.rss.RssChannelContentActivity;

import java.util.ArrayList;
import java.util.List;

public class RssOnlineLoadTask implements AsyncCallback {

	public final RssChannelContentActivity activity;

	public List<RssChannelItemInfo> items;

	public RssOnlineLoadTask(RssChannelContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
		items = new ArrayList<>();
	}

	@Override
	public void onPostExecute(Object result) {
		if (RssChannelContentActivity.isFinished(activity)) return;
		PageState state = (PageState) result;
		// The no-content toast needs a non-null state on page 0 and an empty adapter; a null state
		// shows nothing, unlike RssInitialLoadTask, which checks the network.
		if (state != null && state.getPage() == 0 && RssChannelContentActivity.getAdapter(activity).getCount() == 0)
			ToastUtils.showResource(RssChannelContentActivity.getAppContext(activity), R.string.rss_channel_no_content);

		// Footer dividers are enabled only when at least one new item arrived, after resetState
		// and the append.
		if (items.size() > 0) {
			RssChannelContentActivity.resetState(activity);
			RssChannelContentActivity.appendItemsToList(activity, items);
			RssChannelContentActivity.getListView(activity).setFooterDividersEnabled(true);
		}

		RssChannelContentActivity.setHasMore(activity, false);
		RssChannelContentActivity.getEmptyView(activity).setVisibility(View.GONE);
		if (RssChannelContentActivity.getListView(activity).isRefreshing()) {
			RssChannelContentActivity.getListView(activity).onRefreshComplete();
		}
		RssChannelContentActivity.setOnlineLoading(activity, false);
		AppLog.info("RssChannelContentActivity", "loadRssChannelContentOnLine onPostExecute");
	}

	@Override
	public void onUpdateProgress(Object progress) {
		RssChannelContentActivity.addPagerItem(activity, items, progress);
	}
}
