/*
 * Keeps the video activity's animating flag true for the length of a page animation. When the
 * animation ends, it runs onRelease on the pending task if there is one.
 */
package app.contentcenter.ui;

import android.view.animation.Animation;

import app.util.AnimationListenerAdapter;

import com.gartetor.ui.contentcenter.ContentCenterVideoActivity;

public class VideoAnimListener extends AnimationListenerAdapter {

  public final ContentCenterVideoActivity activity;

  public VideoAnimListener(ContentCenterVideoActivity activity) {
    this.activity = activity;
  }

  @Override public void onAnimationEnd(Animation compositeAnimation) {
    activity.animating = false;
    if (ContentCenterVideoActivity.getPendingTask(activity) != null) {
      ContentCenterVideoActivity.getPendingTask(activity).onRelease();
    }

  }

  @Override public void onAnimationStart(Animation compositeAnimation) {
    activity.animating = true;
  }
}
