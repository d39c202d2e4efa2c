/*
 * Links a pull-to-refresh widget to a resource page's first loader. Pulling cancels any running
 * load. Releasing rebuilds the page URL for page 1 from the holder's template and starts the
 * loader with that URL and the category type turned into a string.
 */
package app.contentcenter.ui;

import app.ui.widget.StateListener;

import com.gartetor.ui.contentcenter.ContentCenterResourceActivity;

public class ResourcePullCallback implements StateListener {
  public final ContentCenterResourceActivity activity;
  public final ContentCenterResourceActivity.PageHolder holder;

  public ResourcePullCallback(ContentCenterResourceActivity activity,
      ContentCenterResourceActivity.PageHolder holder) {
    this.activity = activity;
    this.holder = holder;
  }

  @Override public void onRefresh() {
    holder.firstLoader.cancel(true);
  }

  @Override public void onRelease() {
    // re-build URI
    String uri = ContentCenterResourceActivity.buildPageUrl(activity, holder.urlTemplate, 1);
    holder.firstLoader.execute(new String[] { uri, "" + holder.cataType });
  }
}
