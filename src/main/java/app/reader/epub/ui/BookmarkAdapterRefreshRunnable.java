/*
 * Deferred task that makes the bookmark list adapter of the owner's view redraw every row when it
 * runs.
 */
package app.reader.epub.ui;

public class BookmarkAdapterRefreshRunnable implements Runnable {
    public final BookmarkChangeListener owner;

    public BookmarkAdapterRefreshRunnable(BookmarkChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.view.adapter.notifyDataSetChanged();
    }
}
