/*
 * Click handler for one row of a bookmark list: it asks the owning adapter's callback to remove
 * the bookmark at the stored position, and does nothing when no callback is set.
 */
package app.reader.epub.ui;

import android.view.View;


public class BookMarkClickListener implements View.OnClickListener {
    public final int position;
    public final BookmarkListAdapter2 owner;

    public BookMarkClickListener(BookmarkListAdapter2 owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (BookmarkListAdapter2.getCallback(owner) != null) {
            BookmarkListAdapter2.getCallback(owner).removeBookmark(BookmarkListAdapter2.getBookmarks(owner).get(position));
        }
    }
}
