/*
 * Callbacks for loading a page of video channels. Each progress item is handed to
 * prefetchChannelCoverFor. When the load ends, the channel adapter is refreshed, the holder's idle
 * flag and lastPosition are set from the PageState, and the loading layout is hidden.
 */
package app.contentcenter.ui;

import android.view.View;
import android.widget.RelativeLayout;

import app.asynctask.AsyncCallbackAdapter;
import app.document.bridge.PageState;

import com.gartetor.ui.contentcenter.ContentCenterVideoActivity;

public class VideoLoadTask extends AsyncCallbackAdapter {

  public final ContentCenterVideoActivity activity;
  public final ContentCenterVideoActivity.PageHolder holder;

  public VideoLoadTask(ContentCenterVideoActivity activity,
      ContentCenterVideoActivity.PageHolder holder) {
    this.activity = activity;
    this.holder = holder;
  }

  @Override public void onUpdateProgress(Object progress) {
    ContentCenterVideoActivity.prefetchChannelCoverFor(activity, progress);
  }

  @Override public void onPostExecute(Object result) {
    ContentCenterVideoActivity.getChannelAdapter(activity).notifyDataSetChanged();

    PageState state = (PageState) result;
    // update paging flags
    if (state.getCount() > holder.pageNumber) {
      holder.idle = false;
    }
    RelativeLayout loadingView = holder.loadingLayout;
    // The loading layout may be absent, so it is hidden only when present.
    if (loadingView != null) {
      loadingView.setVisibility(View.GONE);
    }
    holder.lastPosition = state.getTotal();
  }
}
