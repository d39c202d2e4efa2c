/*
 * Answers bookmark-view callbacks by forwarding to static helpers on its activity: it navigates to
 * a bookmark, returns a bookmark's page number from the reader state, and adds or deletes marks.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;

/**
 * 书签操作处理器
 * 负责处理书签相关的用户操作和数据管理
 */
public class BookmarkActionHandler implements BookmarkView.BookmarkViewCallback {
    public final EpubActivity activity;

    public BookmarkActionHandler(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public ReaderState getViewModel() {
        return EpubActivity.getViewModel(activity).getState();
    }

    @Override
    public void removeBookmark(Bookmark bookmark) {
        // The drawer is closed first, so it closes even when the pending-config check below stops
        // the jump.
        EpubActivity.closeDrawer(activity);
        if (EpubActivity.getViewModel(activity).getState().hasPendingConfig()) {
            return;
        }
        // When there is no pager, or its location call returns false, the bookmark is recorded as
        // the target, any catalog target is cleared and the bookmark is opened.
        if (EpubActivity.getPager(activity) == null
                || !EpubActivity.getPager(activity).location(bookmark)) {
            EpubActivity.setTargetBookmark(activity, bookmark);
            EpubActivity.setTargetCatalog(activity, (Catalog) null);
            EpubActivity.openBookmark(activity, bookmark);
        }
    }

    @Override
    public int countBookmark(Bookmark bookmark) {
        ReaderState model = EpubActivity.getViewModel(activity).getState();
        Bookmark bk = model.findBookmark(bookmark);
        // A bookmark not found in the state yields page 0.
        int pageNo = 0;
        if (bk != null) {
            pageNo = model.toPageNumber(bk);
        }
        return pageNo;
    }

    @Override
    public void insertBookmark(Bookmark bookmark) {
        EpubActivity.addBookmark(activity, bookmark);
    }

    @Override
    public int removeMark(BookMarks bookmark) {
        EpubActivity.deleteBookMark(activity, bookmark);
        return 0;
    }
}
