/*
 * Runnable that puts the download area into its in-progress state: the progress bar is hidden and
 * the status text is shown with the downloading message. Like DownloadDoneUpdater, it changes
 * views and must run on the main thread.
 */
package app.bookstore.home;

import android.view.View;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity;

public class DownloadingUpdater implements Runnable {

  public final OpdsBookDetailActivity.DownloadHelper.DownloadCallback owner;

  public DownloadingUpdater(OpdsBookDetailActivity.DownloadHelper.DownloadCallback owner) {
      this.owner = owner;
  }

  @Override
  public void run() {
      OpdsBookDetailActivity.DownloadHelper.getProgressBar(owner.outer).setVisibility(View.INVISIBLE);
      OpdsBookDetailActivity.DownloadHelper.getStatusView(owner.outer).setVisibility(View.VISIBLE);
      OpdsBookDetailActivity.DownloadHelper.getStatusView(owner.outer).setText(R.string.book_downloading);
  }
}
