/*
 * Async callback that gathers channel items via addChannelItem, sets them into the list with
 * setItemsFromList when the work ends, and updates paging flags from the returned PageState. It
 * matches RssPageTask but adds network toasts when the device is offline.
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

public class RssPagingTask extends AsyncCallbackAdapter {
	public final RssChannelContentActivity activity;

	public List<RssChannelItemInfo> items;

	public RssPagingTask(RssChannelContentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
		items = new ArrayList<>();
	}

	@Override
	public void onPostExecute(Object result) {
		if (RssChannelContentActivity.isFinished(activity)) return;
		RssChannelContentActivity.setItemsFromList(activity, items);
		PageState state = (PageState) result;
		if (state != null) {
			// When the count passes the current page number, has-more is cleared and the load-more
			// network toast shows only if the network is down.
			if (state.getCount() > RssChannelContentActivity.getPageNumber(activity)) {
				RssChannelContentActivity.setHasMore(activity, false);
				if (!NetworkUtils.isNetworkAvailable(RssChannelContentActivity.getAppContext(activity)))
					ToastUtils.showResource(RssChannelContentActivity.getAppContext(activity), R.string.rss_load_more_no_network);
			} else if (state.getCount() > 0) {
				RssChannelContentActivity.setNoMoreData(activity, true);
			}
		} else {
			// A null state steps the page number back, and an offline device gets the general
			// no-network toast; has-more is left as it was.
			RssChannelContentActivity.decrementPageNumber(activity);
			if (!NetworkUtils.isNetworkAvailable(RssChannelContentActivity.getAppContext(activity)))
				ToastUtils.showResource(RssChannelContentActivity.getAppContext(activity), R.string.message_no_network);
		}
		RssChannelContentActivity.getFooterLayout(activity).setVisibility(View.GONE);
	}

	@Override
	public void onUpdateProgress(Object progress) {
		RssChannelContentActivity.addChannelItem(activity, items, progress);
	}
}
