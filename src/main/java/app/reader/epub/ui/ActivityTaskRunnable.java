/*
 * Wraps EpubActivity.runTask for the given activity in a Runnable so the call can be posted or
 * scheduled.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.EpubActivity;

public class ActivityTaskRunnable implements Runnable{
  public final EpubActivity activity;

  public ActivityTaskRunnable(EpubActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    EpubActivity.runTask(activity);
  }
}
