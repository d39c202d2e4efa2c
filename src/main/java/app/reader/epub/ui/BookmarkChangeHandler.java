/*
 * Refreshes the mark list's adapter when a bookmark is selected. Bookmark deletions are received
 * but ignored.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.nativeapi.Bookmark;

public class BookmarkChangeHandler implements BookmarkListener {
  public final MarkListView view;

  public BookmarkChangeHandler(MarkListView view) {
    this.view = view;
  }

  @Override public void onBookmarkSelected(Bookmark bookmark) {
    // Notifying the adapter while the RecyclerView computes layout is not allowed, so the refresh
    // is posted to run after the current layout pass.
    if (MarkListView.getRecyclerView(view).isComputingLayout()) {
      view.post(() -> MarkListView.getAdapter(view).notifyDataSetChanged());
    } else {
      MarkListView.getAdapter(view).notifyDataSetChanged();
    }
  }

  @Override public void onBookmarkDeleted(Bookmark bookmark) {

  }
}
