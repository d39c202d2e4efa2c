/*
 * Closes the guide screen on click. It first records through ReadProgressHelper that the guide was
 * shown, then acts as a back press.
 */
package app.reader.epub.ui;

import android.view.View;

import app.common.util.ReadProgressHelper;

import com.elnoren.reader.epub.GuideActivity;

public class GuideCloseClickListener implements View.OnClickListener {
  public final GuideActivity activity;

  public GuideCloseClickListener(GuideActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    ReadProgressHelper.setGuideShown(activity);
    activity.onBackPressed();
  }
}
