/*
 * Tracks page animations on the resource activity: its animating flag is true from animation start
 * until the end, and at the end the touch helper is released if the activity has one.
 */
package app.contentcenter.ui;

import android.view.animation.Animation;

import app.util.AnimationListenerAdapter;

import com.gartetor.ui.contentcenter.ContentCenterResourceActivity;

public class ResourceAnimListener extends AnimationListenerAdapter {
  public final ContentCenterResourceActivity activity;

  public ResourceAnimListener(ContentCenterResourceActivity activity) {
    this.activity = activity;
  }

  @Override public void onAnimationEnd(Animation compositeAnimation) {
    activity.animating = false;
    // The helper may be absent, so it is null-checked before onRelease is called.
    if (ContentCenterResourceActivity.getTouchHelper(activity) != null) {
      ContentCenterResourceActivity.getTouchHelper(activity).onRelease();
    }
  }

  @Override public void onAnimationStart(Animation compositeAnimation) {
    activity.animating = true;
  }
}
