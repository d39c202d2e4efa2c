/*
 * Closes the reader screen with a cancelled result when run. It does nothing if the activity is
 * already finishing, so posting it more than once finishes the activity only once.
 */
package app.reader.epub.ui;

import android.app.Activity;

import com.elnoren.reader.epub.EpubActivity;

public class ActivityFinishRunnable implements Runnable{
  public final EpubActivity activity;

  public ActivityFinishRunnable(EpubActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    if (!activity.isFinishing()) {
      activity.setResult(Activity.RESULT_CANCELED);
      activity.finish();
    }
  }
}
