/*
 * Async callback for a further page: items gathered during progress are appended to the list when
 * the work ends, the paging flags follow the returned PageState, and a null state steps the page
 * number back.
 */
package app.rss.channel;

import android.view.View;

import app.asynctask.AsyncCallbackAdapter;
import app.document.bridge.PageState;

import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.ui.rss.RssChannelContentActivity;

import java.util.ArrayList;
import java.util.List;

public class RssAppendTask extends AsyncCallbackAdapter {
	public final RssChannelContentActivity activity;

	public List<RssChannelItemInfo> items;

	public RssAppendTask(RssChannelContentActivity activity) {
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
			// For example, with page number 3, a count of 5 calls setHasMore(false), a count of 2
			// or 3 calls setNoMoreData(true), and a count of 0 changes neither flag.
			if (state.getCount() > RssChannelContentActivity.getPageNumber(activity)) {
				RssChannelContentActivity.setHasMore(activity, false);
			} else if (state.getCount() > 0) {
				RssChannelContentActivity.setNoMoreData(activity, true);
			}
		} else {
			RssChannelContentActivity.decrementPageNumber(activity);
		}
		RssChannelContentActivity.getFooterLayout(activity).setVisibility(View.GONE);
	}

	@Override
	public void onUpdateProgress(Object progress) {
		RssChannelContentActivity.addPagerItem(activity, items, progress);
	}
}
