/*
 * Connects a StateListener to the activity's progressDialog task: onRefresh cancels it, and
 * onRelease starts it with the video list URL built from the selected catalog's code and the
 * holder's current page number.
 */
package app.contentcenter.ui;

import app.ApiUrls;
import app.ui.widget.StateListener;

import com.gartetor.ui.contentcenter.ContentCenterVideoActivity;

public class PageLoadCallback implements StateListener {
	public final ContentCenterVideoActivity activity;
	public final ContentCenterVideoActivity.PageHolder holder;

	public PageLoadCallback(
			ContentCenterVideoActivity activity,
			ContentCenterVideoActivity.PageHolder holder) {
		this.activity = activity;
		this.holder = holder;
	}

	@Override
	public void onRefresh() {
		activity.progressDialog.cancel(true);
	}

	@Override
	public void onRelease() {
		// Relies on a catalog having been selected first, as the catalog click listeners do.
		activity.progressDialog.execute(new String[] { String.format(ApiUrls.videoListUrl, ContentCenterVideoActivity.getSelectedCata(activity).getCode(), holder.pageNumber) });
	}
}
