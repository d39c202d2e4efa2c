/*
 * Refreshes the channel list with the same steps as ChannelPageLoadTask, clearing the channel
 * adapter first and settling footer, header and lastPosition from the final PageState, except that
 * progress items go to prefetchCataCoverFor.
 */
package app.contentcenter.ui;

import android.view.View;

import app.asynctask.AsyncCallbackAdapter;
import app.document.bridge.PageState;

import com.gartetor.ui.contentcenter.ContentCenterVideoActivity;

public class ChannelRefreshTask extends AsyncCallbackAdapter {
	
	public final ContentCenterVideoActivity activity;
	public final ContentCenterVideoActivity.PageHolder holder;
	
	public ChannelRefreshTask(ContentCenterVideoActivity activity, ContentCenterVideoActivity.PageHolder holder) {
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
		// A count above holder.pageNumber leaves the footer in place and sets idle to false; a
		// count equal to or below it, such as 2 against pageNumber 2, removes the footer with
		// footer dividers enabled.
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
		// lastPosition takes the state's total whichever branch ran.
		holder.lastPosition = pageState.getTotal();
	}

	@Override
	public void onUpdateProgress(Object info) {
		ContentCenterVideoActivity.prefetchCataCoverFor(activity, info);
	}
}
