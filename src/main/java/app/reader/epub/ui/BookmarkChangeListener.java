/*
 * Refreshes the bookmark list when a bookmark is selected, and does nothing when one is deleted.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.nativeapi.Bookmark;

public class BookmarkChangeListener implements BookmarkListener {
    public final BookmarkView view;

    public BookmarkChangeListener(BookmarkView view) {
        this.view = view;
    }

    @Override
    public void onBookmarkSelected(Bookmark bm) {
        // RecyclerView rejects data-change notifications during a layout pass, so in that case the
        // refresh is posted to run after it.
        if (view.recyclerView.isComputingLayout()) {
            view.post(new BookmarkAdapterRefreshRunnable(this));
        } else {
            view.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBookmarkDeleted(Bookmark bm) {

    }
}
