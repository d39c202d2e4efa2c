/*
 * Connects pull-to-refresh on a video page to the task held in the activity's loadingDialog field.
 * A pull cancels that task. Release restarts it with a URL built from ApiUrls.audioListUrl,
 * filling in the selected category's code and then the holder's page number.
 */
package app.contentcenter.ui;

import app.ApiUrls;
import app.ui.widget.StateListener;

import com.gartetor.ui.contentcenter.ContentCenterVideoActivity;

public class VideoPullCallback implements StateListener {
  public final ContentCenterVideoActivity activity;
  public final ContentCenterVideoActivity.PageHolder holder;

  public VideoPullCallback(ContentCenterVideoActivity activity,
      ContentCenterVideoActivity.PageHolder holder) {
    this.activity = activity;
    this.holder = holder;
  }

  @Override public void onRefresh() {
    activity.loadingDialog.cancel(true);
  }

  @Override public void onRelease() {
    activity.loadingDialog.execute(new String[] {
        String.format(ApiUrls.audioListUrl, ContentCenterVideoActivity.getSelectedCata(activity).getCode(), holder.pageNumber)
    });
  }
}
