/*
 * Answers the bookmark list's per-row questions through the view's host callback. Each list mark
 * is first turned into a native bookmark carrying only its file id, content id and offset. The
 * host is then asked which catalog entry holds the mark, how many matches exist (inserting the
 * mark when there are none), or to remove it.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;

public class BookmarkItemCallbackImpl implements BookmarkListAdapter2.BookmarkItemCallback {

    public final BookmarkView view;

    public BookmarkItemCallbackImpl(BookmarkView view) {
        this.view = view;
    }

    @Override
    public ReaderState getViewModel() {
        return view.callback.getViewModel();
    }

    @Override
    public Catalog findCatalog(BookMarks mark) {
        Bookmark bookmark = new Bookmark();
        bookmark.fileId = mark.getFileId();
        bookmark.contentId = mark.getContentId();
        bookmark.offset = mark.getOffset();

        Catalog result = null;

        // The view-model lookups run only when the host counts at least one matching bookmark;
        // otherwise the result stays null.
        if (view.callback.countBookmark(bookmark) > 0) {
            ReaderState viewModel = view.callback.getViewModel();
            bookmark = viewModel.findBookmark(bookmark);
            if (bookmark != null) {
                result = viewModel.findCatalog(bookmark);
            }
        }

        return result;
    }

    @Override
    public int toggleBookmark(BookMarks mark) {
        Bookmark bookmark = new Bookmark();
        bookmark.fileId = mark.getFileId();
        bookmark.contentId = mark.getContentId();
        bookmark.offset = mark.getOffset();

        // The count is taken before any insert, so an absent mark returns 0 or less and is added,
        // while a present one returns its count unchanged.
        int counter = view.callback.countBookmark(bookmark);

        if (counter <= 0) {
            view.callback.insertBookmark(bookmark);
        }

        return counter;
    }

    @Override
    public void removeBookmark(BookMarks mark) {
        Bookmark bookmark = new Bookmark();
        bookmark.fileId = mark.getFileId();
        bookmark.contentId = mark.getContentId();
        bookmark.offset = mark.getOffset();

        view.callback.removeBookmark(bookmark);
    }
}
