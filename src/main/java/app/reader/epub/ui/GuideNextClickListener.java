/*
 * Moves the guide from its first page to its second on click, by hiding the first page view and
 * showing the second.
 */
package app.reader.epub.ui;

import android.view.View;

import com.elnoren.reader.epub.GuideActivity;

public class GuideNextClickListener implements View.OnClickListener {
  public final GuideActivity activity;

  public GuideNextClickListener(GuideActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    GuideActivity.getFirstPage(activity).setVisibility(View.GONE);
    GuideActivity.getSecondPage(activity).setVisibility(View.VISIBLE);
  }
}
