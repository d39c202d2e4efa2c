/*
 * A Runnable that removes one page view from the video activity's gesture layout when it runs, so
 * the removal can be posted for later.
 */
package app.contentcenter.ui;

import android.view.View;

import com.gartetor.ui.contentcenter.ContentCenterVideoActivity;

public class VideoRemoveViewTask implements Runnable {

  public final ContentCenterVideoActivity activity;
  public final View view;

  public VideoRemoveViewTask(ContentCenterVideoActivity activity, View view) {
    this.activity = activity;
    this.view = view;
  }

  @Override public void run() {
    ContentCenterVideoActivity.getGestureLayout(activity).removeView(view);
  }
}
