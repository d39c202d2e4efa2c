/*
 * Drives the hide animation of one page view: animating is set when the animation starts, and the
 * view is handed to closePage when it ends. Unlike ResourceAnimListener, this class never clears
 * animating itself.
 */
package app.contentcenter.ui;

import android.view.View;
import android.view.animation.Animation;

import app.util.AnimationListenerAdapter;

import com.gartetor.ui.contentcenter.ContentCenterResourceActivity;

public class ResourceHideAnimListener extends AnimationListenerAdapter {
  public final ContentCenterResourceActivity activity;
  public final View view;

  public ResourceHideAnimListener(ContentCenterResourceActivity activity, View view) {
    this.activity = activity;
    this.view = view;
  }

  @Override public void onAnimationEnd(Animation compositeAnimation) {
    ContentCenterResourceActivity.closePage(activity, view);
  }

  @Override public void onAnimationStart(Animation compositeAnimation) {
    activity.animating = true;
  }
}
