/*
 * Drives one channel page load for the activity: the channel adapter is emptied before the task
 * runs, each progress item is passed to prefetchChannelCoverFor, and the final PageState decides
 * whether the list's footer stays and supplies the total stored on the holder.
 */
package app.contentcenter.ui;

import android.view.View;

import app.asynctask.AsyncCallbackAdapter;
import app.document.bridge.PageState;

import com.gartetor.ui.contentcenter.ContentCenterVideoActivity;

public class ChannelPageLoadTask extends AsyncCallbackAdapter {
	
	public final ContentCenterVideoActivity activity;
	public final ContentCenterVideoActivity.PageHolder holder;
	
	public ChannelPageLoadTask(ContentCenterVideoActivity activity, ContentCenterVideoActivity.PageHolder holder) {
		this.activity = activity;
		this.holder = holder;
	}

	@Override
	public void onPreExecute() {
		ContentCenterVideoActivity.getChannelAdapter(activity).clearChannels();
	}

	@Override
	public void onPostExecute(Object state) {
		ContentCenterVideoActivity.getChannelAdapter(activity).notifyDataSetChanged();
		PageState pageState = (PageState) state;
		int count = pageState.getCount();
		// When the state's count exceeds holder.pageNumber the holder is marked not idle and the
		// footer stays; otherwise the footer is removed. For example, count 3 with pageNumber 3
		// removes it, while count 4 keeps it.
		if (count > holder.pageNumber) {
			holder.idle = false;
		} else {
			holder.listView.setFooterDividersEnabled(true);
			holder.listView.removeFooterView(holder.footerView);
		}
		View headerView = holder.headerView;
		if (headerView != null) {
			headerView.setVisibility(View.GONE);
		}
		holder.lastPosition = pageState.getTotal();
	}

	@Override
	public void onUpdateProgress(Object info) {
		ContentCenterVideoActivity.prefetchChannelCoverFor(activity, info);
	}
}
