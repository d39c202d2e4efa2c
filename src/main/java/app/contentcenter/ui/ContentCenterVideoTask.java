/*
 * Async callback that refills the activity's catalogue adapter: the adapter is emptied before the
 * work starts, each progress value is added as an RssCataInfo, and the list is redrawn when the
 * work ends.
 */
package app.contentcenter.ui;

import android.view.View;

import app.asynctask.AsyncCallbackAdapter;

import com.gartetor.document.RssCataInfo;
import com.gartetor.ui.contentcenter.ContentCenterVideoActivity;

public class ContentCenterVideoTask extends AsyncCallbackAdapter {
	public final ContentCenterVideoActivity activity;
	public final ContentCenterVideoActivity.PageHolder loadState;

	public ContentCenterVideoTask(final ContentCenterVideoActivity activity,
	                              final ContentCenterVideoActivity.PageHolder loadState) {
		this.activity = activity;
		this.loadState = loadState;
	}

	@Override
	public void onPreExecute() {
		ContentCenterVideoActivity.getCataAdapter(activity).clear();
	}

	@Override
	public void onUpdateProgress(final Object progress) {
		// Once the shared PageHolder is marked recycled, incoming items are dropped and not added
		// to the adapter, and onPostExecute likewise skips the redraw.
		if (!loadState.recycled) {
			ContentCenterVideoActivity.getCataAdapter(activity).add((RssCataInfo) progress);
		}
	}

	@Override
	public void onPostExecute(final Object result) {
		if (!loadState.recycled) {
			ContentCenterVideoActivity.getCataAdapter(activity).notifyDataSetChanged();
			if (loadState.headerView != null) loadState.headerView.setVisibility(View.GONE);
		}
	}
}
