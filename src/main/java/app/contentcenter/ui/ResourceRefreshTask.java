/*
 * Callbacks for loading further items into an existing resource page. Unlike ResourceLoadTask, it
 * keeps the adapter's current items, and it turns footer dividers on while the load runs and off
 * once it ends. Each progress item gets its icon through loadItemIcon, and the finished PageState
 * updates hasMore and lastItemIndex.
 */
package app.contentcenter.ui;

import android.view.View;
import android.widget.RelativeLayout;

import app.asynctask.AsyncCallbackAdapter;
import app.document.bridge.PageState;

import com.gartetor.ui.contentcenter.ContentCenterResourceActivity;

public class ResourceRefreshTask extends AsyncCallbackAdapter {

  public final ContentCenterResourceActivity activity;
  public final ContentCenterResourceActivity.PageHolder holder;

  public ResourceRefreshTask(ContentCenterResourceActivity activity,
      ContentCenterResourceActivity.PageHolder holder) {
    this.activity = activity;
    this.holder = holder;
  }

  @Override public void onPreExecute() {
    // enable the footer dividers
    holder.listView.setFooterDividersEnabled(true);
  }

  @Override public void onUpdateProgress(Object progress) {
    ContentCenterResourceActivity.loadItemIcon(activity, holder, progress);
  }

  @Override public void onPostExecute(Object result) {
    ContentCenterResourceActivity.postPageUpdate(activity, holder);
    holder.listView.setFooterDividersEnabled(false);
    PageState state = (PageState) result;
    // update paging flags
    if (state.getCount() > holder.pageIndex) {
      holder.hasMore = false;
    }

    // hide the loading view
    RelativeLayout footerLoadingView = holder.loadingView;
    // The loading view may be absent on this page, hence the null check.
    if (footerLoadingView != null) {
      footerLoadingView.setVisibility(View.GONE);
    }

    holder.lastItemIndex = state.getTotal();
  }
}
