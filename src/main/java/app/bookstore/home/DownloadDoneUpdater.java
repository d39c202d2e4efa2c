/*
 * Runnable that switches the book detail screen's download area to its finished state by hiding
 * the progress bar and status text and showing the open button. It changes views, so it must run
 * on the main thread.
 */
package app.bookstore.home;

import android.view.View;

import com.gartetor.bookstore.ui.OpdsBookDetailActivity;

public class DownloadDoneUpdater implements Runnable {

  public final OpdsBookDetailActivity.DownloadHelper.DownloadCallback owner;

  public DownloadDoneUpdater(OpdsBookDetailActivity.DownloadHelper.DownloadCallback owner) {
      this.owner = owner;
  }

  @Override
  public void run() {
      OpdsBookDetailActivity.DownloadHelper.getProgressBar(owner.outer).setVisibility(View.INVISIBLE);
      OpdsBookDetailActivity.DownloadHelper.getStatusView(owner.outer).setVisibility(View.INVISIBLE);
      OpdsBookDetailActivity.DownloadHelper.getOpenButton(owner.outer).setVisibility(View.VISIBLE);
  }
}
