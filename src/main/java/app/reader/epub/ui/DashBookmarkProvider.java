/*
 * Gives the bookmark list adapter its reader data. Each stored BookMarks record is turned into a
 * native Bookmark query (file id, content id, offset) and passed to the MarkListView's
 * DashCallback. The callback is read at every call, so it must be set before the adapter uses
 * these actions.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;

public class DashBookmarkProvider implements BookmarkListAdapter.BookmarkActions {
  public final MarkListView view;

  public DashBookmarkProvider(MarkListView view) {
    this.view = view;
  }

  @Override public ReaderState getBookModel() {
    return MarkListView.getCallback(view).getReader();
  }

  @Override public Catalog findCatalog(BookMarks bookMarks) {
    Bookmark query = new Bookmark();
    query.fileId = bookMarks.getFileId();
    query.contentId = bookMarks.getContentId();
    query.offset = bookMarks.getOffset();
    // The catalog is looked up only when the callback counts at least one match. Null is returned
    // when the count is zero or the reader finds no matching bookmark.
    if (MarkListView.getCallback(view).countBookmark(query) > 0) {
      ReaderState model = MarkListView.getCallback(view).getReader();
      Bookmark bookmark = model.findBookmark(query);
      if (bookmark != null) {
        return model.findCatalog(bookmark);
      }
    }
    return null;
  }

  @Override public int countMarks(BookMarks bookMarks) {
    Bookmark query = new Bookmark();
    query.fileId = bookMarks.getFileId();
    query.contentId = bookMarks.getContentId();
    query.offset = bookMarks.getOffset();
    // When the count is zero or negative, the query bookmark is added through the callback. The
    // count from before the add is still what gets returned.
    int count = MarkListView.getCallback(view).countBookmark(query);
    if (count <= 0) {
      MarkListView.getCallback(view).addBookmark(query);
    }
    return count;
  }

  @Override public void editBookmark(BookMarks bookMarks) {
    Bookmark bookmark = new Bookmark();
    bookmark.fileId = bookMarks.getFileId();
    bookmark.contentId = bookMarks.getContentId();
    bookmark.offset = bookMarks.getOffset();
    // Editing here means removing the matching bookmark through the callback.
    MarkListView.getCallback(view).removeBookmark(bookmark);
  }

  @Override public void openPageMark(PageMark bookMarks) {
    MarkListView.getCallback(view).addPageMark(bookMarks);
  }
}
