/*
 * Fills the activity's catalog adapter from a background catalog load: the adapter is cleared
 * before the task runs, each catalog reported as progress is added, and on completion the list is
 * told to redraw and the holder's header view is hidden. Once holder.recycled is set, progress and
 * completion are ignored, so a discarded page is not touched.
 */
package app.contentcenter.ui;

import android.view.View;

import app.asynctask.AsyncCallbackAdapter;

import com.gartetor.document.RssCataInfo;
import com.gartetor.ui.contentcenter.ContentCenterVideoActivity;

public class CatalogLoadTask extends AsyncCallbackAdapter {
	
	public final ContentCenterVideoActivity activity;
	public final ContentCenterVideoActivity.PageHolder holder;

	public CatalogLoadTask(
			ContentCenterVideoActivity activity,
			ContentCenterVideoActivity.PageHolder holder) {
		this.activity = activity;
		this.holder = holder;
	}

	@Override
	public void onPreExecute() {
		ContentCenterVideoActivity.getCataAdapter(activity).clear();
	}

	@Override
	public void onPostExecute(Object state) {
		if (holder.recycled) {
			return;
		}
		ContentCenterVideoActivity.getCataAdapter(activity).notifyDataSetChanged();
		View headerView = holder.headerView;
		if (headerView != null) {
			headerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onUpdateProgress(Object info) {
		if (holder.recycled) {
			return;
		}
		ContentCenterVideoActivity.getCataAdapter(activity).add((RssCataInfo) info);
	}
}
