/*
 * Listens to the hide animation of one video page: animating is set when it starts, and the view
 * is passed to removePage when it ends. This class never clears the flag itself.
 */
package app.contentcenter.ui;

import android.view.View;
import android.view.animation.Animation;

import app.util.AnimationListenerAdapter;

import com.gartetor.ui.contentcenter.ContentCenterVideoActivity;

public class VideoHideAnimListener extends AnimationListenerAdapter {

  public final ContentCenterVideoActivity activity;
  public final View view;

  public VideoHideAnimListener(ContentCenterVideoActivity activity, View view) {
    this.activity = activity;
    this.view = view;
  }

  @Override public void onAnimationEnd(Animation compositeAnimation) {
    ContentCenterVideoActivity.removePage(activity, view);
  }

  @Override public void onAnimationStart(Animation compositeAnimation) {
    activity.animating = true;
  }
}
