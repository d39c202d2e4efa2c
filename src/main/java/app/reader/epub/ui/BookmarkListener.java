/*
 * Callback contract for reacting when a bookmark is selected or deleted.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.nativeapi.Bookmark;

public interface BookmarkListener {
    void onBookmarkSelected(Bookmark bookmark);

    void onBookmarkDeleted(Bookmark bookmark);
}
