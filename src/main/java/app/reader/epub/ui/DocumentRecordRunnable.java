/*
 * Defers EpubActivity.handlePageItem for one page item, holding the activity and the item until
 * the Runnable is run.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.EpubActivity;

public class DocumentRecordRunnable implements Runnable{
  public final EpubActivity activity;
  public final PageItem item;

  public DocumentRecordRunnable(EpubActivity activity, PageItem item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public void run() {
    EpubActivity.handlePageItem(activity, item);
  }
}
