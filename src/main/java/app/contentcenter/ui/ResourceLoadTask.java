/*
 * Callbacks for the first load of a resource page. Before the request runs, it empties the page's
 * adapter, hides the loading view and turns off footer dividers. Each progress item goes to
 * loadItemIcon. On completion the page is refreshed and its paging fields are set from the
 * returned PageState.
 */
package app.contentcenter.ui;

import android.view.View;
import android.widget.RelativeLayout;

import app.asynctask.AsyncCallbackAdapter;
import app.document.bridge.PageState;

import com.gartetor.ui.contentcenter.ContentCenterResourceActivity;

public class ResourceLoadTask extends AsyncCallbackAdapter {

  public final ContentCenterResourceActivity activity;
  public final ContentCenterResourceActivity.PageHolder holder;

  public ResourceLoadTask(ContentCenterResourceActivity activity,
      ContentCenterResourceActivity.PageHolder holder) {
    this.activity = activity;
    this.holder = holder;
  }

  @Override public void onPreExecute() {
    holder.adapter.clear();

    RelativeLayout headerLoadingView = holder.loadingView;
    headerLoadingView.setVisibility(View.GONE);
    // disable the footer dividers
    holder.listView.setFooterDividersEnabled(false);
  }

  @Override public void onUpdateProgress(Object progress) {
    ContentCenterResourceActivity.loadItemIcon(activity, holder, progress);
  }

  @Override public void onPostExecute(Object result) {
    ContentCenterResourceActivity.postPageUpdate(activity, holder);

    PageState state = (PageState) result;
    // update paging flags
    if (state.getCount() > holder.pageIndex) {
      holder.hasMore = false;
    } else {
      holder.listView.setFooterDividersEnabled(true);
      holder.listView.removeFooterView(holder.footerView);
    }
    // hide the container view
    View view = holder.containerView;
    // The container view may be absent, so it is hidden only when present.
    if (view != null) {
      view.setVisibility(View.GONE);
    }
    holder.lastItemIndex = state.getTotal();
    // Only a page whose cataId is "0" shows its footer, passing the number of rows now in the
    // adapter; the null check comes first so a page without a cataId is skipped.
    if (holder.cataId != null && holder.cataId.equals("0")) {
      ContentCenterResourceActivity.showFooterForPage(activity, holder, holder.adapter.getCount());
    }
  }
}
