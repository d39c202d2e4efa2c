/*
 * Runnable that refreshes the current page and saves reading progress. It then looks up the
 * bookmark matching the current page in the navigation view's mark list and stores it on the
 * activity.
 */
package app.reader.epub.ui;

import app.reader.bookmark.data.BookmarkHelper;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.mark.BookMarks;

public class RefreshMarksRunnable implements Runnable {
    public final EpubActivity activity;

    public RefreshMarksRunnable(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        EpubActivity.refreshCurrentPage(activity);
        EpubActivity.getViewModel(activity).saveReadingProgress();
        BookMarks bookMarks = BookmarkHelper
                .getInstance().findBookmark(EpubActivity.getCurrentPage(activity),
                        EpubActivity.getNaviView(activity).getBookmarkView().getMarkList());
        EpubActivity.setBookMarks(activity, bookMarks);
    }
}
