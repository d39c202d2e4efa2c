/*
 * Callbacks for refreshing video data, mirroring VideoLoadTask except that each progress item goes
 * to prefetchCataCoverFor. Afterwards the channel adapter is notified, idle is cleared when the
 * state's count exceeds pageNumber, the loading layout is hidden if present, and lastPosition
 * takes the state's total.
 */
package app.contentcenter.ui;

import android.view.View;
import android.widget.RelativeLayout;

import app.asynctask.AsyncCallbackAdapter;
import app.document.bridge.PageState;

import com.gartetor.ui.contentcenter.ContentCenterVideoActivity;

public class VideoRefreshTask extends AsyncCallbackAdapter {

  public final ContentCenterVideoActivity activity;
  public final ContentCenterVideoActivity.PageHolder holder;

  public VideoRefreshTask(ContentCenterVideoActivity activity,
      ContentCenterVideoActivity.PageHolder holder) {
    this.activity = activity;
    this.holder = holder;
  }

  @Override public void onUpdateProgress(Object progress) {
    ContentCenterVideoActivity.prefetchCataCoverFor(activity, progress);
  }

  @Override public void onPostExecute(Object result) {
    ContentCenterVideoActivity.getChannelAdapter(activity).notifyDataSetChanged();
    PageState state = (PageState) result;
    // update paging flags
    if (state.getCount() > holder.pageNumber) {
      holder.idle = false;
    }

    // hide the loading view
    RelativeLayout loadingView = holder.loadingLayout;
    if (loadingView != null) {
      loadingView.setVisibility(View.GONE);
    }

    holder.lastPosition = state.getTotal();
  }
}
