/*
 * Async callback that gathers channel items via addChannelItem and, on completion, sets the list
 * with setItemsFromList instead of appending, then updates the paging flags from the PageState and
 * hides the footer.
 */
package app.rss.channel;

import android.view.View;

import app.asynctask.AsyncCallbackAdapter;
import app.document.bridge.PageState;

import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.ui.rss.RssChannelContentActivity;

import java.util.ArrayList;
import java.util.List;

public class RssPageTask extends AsyncCallbackAdapter {

	public final RssChannelContentActivity activity;
	public List<RssChannelItemInfo> items;

	public RssPageTask(RssChannelContentActivity activity) {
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
			// Same comparison as RssAppendTask: a count above the page number clears has-more, a
			// count from 1 to the page number sets no-more-data, and 0 changes neither.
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
		RssChannelContentActivity.addChannelItem(activity, items, progress);
	}
}
