/*
 * Maps a rightward fling to stepping back one page in the video activity. The check below keeps
 * the last page view, since setTopPageAnimated runs only while more than one page view exists.
 */
package app.contentcenter.ui;

import android.content.Context;

import app.util.GestureListener;

import com.gartetor.ui.contentcenter.ContentCenterVideoActivity;

public class VideoFlingListener extends GestureListener {

  public final ContentCenterVideoActivity activity;

  public VideoFlingListener(ContentCenterVideoActivity activity, Context context) {
    super(context);
    this.activity = activity;
  }

  @Override public void onFling2RightDetected() {
    if (ContentCenterVideoActivity.getPageViews(activity).size() > 1) {
      ContentCenterVideoActivity.setTopPageAnimated(activity, false);
    }
  }
}
