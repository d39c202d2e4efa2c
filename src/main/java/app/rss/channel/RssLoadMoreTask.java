/*
 * Async callback for loading more channel items: items gathered via addPagerItem are appended on
 * completion, the paging flags follow the PageState, and the footer is hidden. Unlike
 * RssAppendTask it also toasts when the network is unavailable and clears the has-more flag when
 * the state is null.
 */
package app.rss.channel;

import android.view.View;

import app.asynctask.AsyncCallbackAdapter;
import app.document.bridge.PageState;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.ToastUtils;

import com.gartetor.R;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.ui.rss.RssChannelContentActivity;

import java.util.ArrayList;
import java.util.List;

public class RssLoadMoreTask extends AsyncCallbackAdapter {

	public final RssChannelContentActivity activity;

	public List<RssChannelItemInfo> items;

	public RssLoadMoreTask(RssChannelContentActivity activity) {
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
		if (RssChannelContentActivity.isFinished(activity)) return;
		RssChannelContentActivity.appendItemsToList(activity, items);
		PageState state = (PageState) result;
		if (state != null) {
			// A count above the current page number clears the has-more flag and, when offline,
			// shows the load-more network toast; a count from 1 up to the page number sets
			// no-more-data instead.
			if (state.getCount() > RssChannelContentActivity.getPageNumber(activity)) {
				RssChannelContentActivity.setHasMore(activity, false);
				if (!NetworkUtils.isNetworkAvailable(RssChannelContentActivity.getAppContext(activity))) {
					ToastUtils.showResource(RssChannelContentActivity.getAppContext(activity), R.string.rss_load_more_no_network);
				}
			} else if (state.getCount() > 0) {
				RssChannelContentActivity.setNoMoreData(activity, true);
			}
		} else {
			// A null state steps the page number back, clears the has-more flag and shows the
			// general no-network toast only when offline.
			RssChannelContentActivity.decrementPageNumber(activity);
			RssChannelContentActivity.setHasMore(activity, false);
			if (!NetworkUtils.isNetworkAvailable(RssChannelContentActivity.getAppContext(activity)))
				ToastUtils.showResource(RssChannelContentActivity.getAppContext(activity), R.string.message_no_network);
		}
		RssChannelContentActivity.getFooterLayout(activity).setVisibility(View.GONE);
		AppLog.info("RssChannelContentActivity", "loadMoreRssChannelContentOnLine onPostExecute");
	}

	@Override
	public void onUpdateProgress(Object progress) {
		RssChannelContentActivity.addPagerItem(activity, items, progress);
	}
}
