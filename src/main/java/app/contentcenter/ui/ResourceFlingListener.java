/*
 * Turns a rightward fling into a back step on the resource activity's page stack.
 */
package app.contentcenter.ui;

import android.content.Context;

import app.util.GestureListener;

import com.gartetor.ui.contentcenter.ContentCenterResourceActivity;

public class ResourceFlingListener extends GestureListener {

  public final ContentCenterResourceActivity activity;

  public ResourceFlingListener(ContentCenterResourceActivity activity, Context context) {
    super(context);
    this.activity = activity;
  }

  @Override public void onFling2RightDetected() {
    // With one page or fewer nothing is popped, so the bottom page stays on screen.
    if (ContentCenterResourceActivity.getPageStack(activity).size() > 1) {
      ContentCenterResourceActivity.popPage(activity, false);
    }
  }
}
