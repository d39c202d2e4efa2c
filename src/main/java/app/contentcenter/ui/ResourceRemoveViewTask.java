/*
 * A Runnable that detaches one page view from the resource activity's gesture layout, so the
 * removal can be posted and run later rather than inside the current call.
 */
package app.contentcenter.ui;

import android.view.View;

import com.gartetor.ui.contentcenter.ContentCenterResourceActivity;

public class ResourceRemoveViewTask implements Runnable {

  public final ContentCenterResourceActivity activity;
  public final View view;

  public ResourceRemoveViewTask(ContentCenterResourceActivity activity, View pageView) {
    this.activity = activity;
    this.view = pageView;
  }

  @Override public void run() {
    ContentCenterResourceActivity.getGestureLayout(activity).removeView(view);
  }
}
