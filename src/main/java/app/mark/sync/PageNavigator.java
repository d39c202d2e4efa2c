/*
 * Moves the reader one page forward or back through the BookReader taken from the hosting
 * activity, within fixed bounds on the settings' current page. Before each move it makes sure a
 * BookPagesInfo exists, building one from the first word record of the current page data, and
 * hands it to the reader view. pageDirection keeps the outcome of the last call for other code to
 * read. The context passed in must implement ReaderActivityCallback.
 */
package app.mark.sync;

import android.content.Context;

import app.mark.sync.page.ReaderActivityCallback;
import app.reader.page.BookReader;

import com.elnoren.reader.document.BookPagesInfo;

/**
 * 书籍页面查询管理器
 */
public class PageNavigator {
    /**
     * Forward moves are allowed while the current page is below 6, backward moves while it is
     * above -5.
     */
    public final int forwardLimit = 6;
    public final int backwardLimit = -5;
    /**
     * Outcome codes: 100 or -100 moved, 50 or -50 no page data or no adjacent page, 1 or -1
     * stopped at a bound, 0 before any move.
     */
    public int pageDirection = 0;
    public Context context;
    public ReaderActivityCallback activity;
    public BookReader readerInfo;
    public BookPagesInfo pagesInfo;

    public PageNavigator(Context context) {
        this.context = context;
        // A context that does not implement ReaderActivityCallback makes this cast throw
        // ClassCastException.
        this.activity = (ReaderActivityCallback) context;
        this.readerInfo = activity.getBookReaderInfo();
    }

    public boolean canMoveForward() {
        return readerInfo.settings.getCurrentPage() < forwardLimit;
    }

    public boolean canMoveBackward() {
        return readerInfo.settings.getCurrentPage() > backwardLimit;
    }

    public void clearPagesInfo() {
        this.pagesInfo = null;
    }

    /**
     * Builds the info only once; clearPagesInfo makes the next call rebuild it from the current
     * page. The reader view is rebound on every successful call, and false is returned while no
     * page data is loaded.
     */
    public final boolean ensurePagesInfo() {
        if (this.pagesInfo == null && readerInfo.pageInfo.mBookPageInfo != null) {
            this.pagesInfo = new BookPagesInfo();
            this.pagesInfo.setRecord(readerInfo.pageInfo.mBookPageInfo.pageData.pageWordsInfo.getFirstWordRecord());
        }
        if (this.pagesInfo != null) {
            readerInfo.readerView.setBookPagesInfo(pagesInfo);
            return true;
        }
        return false;
    }

    public void nextPage() {
        if (!canMoveForward()) {
            pageDirection = 1;
            return;
        }
        pageDirection = 100;
        if (!ensurePagesInfo()) {
            // No page data yet, so isLoadingPage(true) is signalled to the activity and no page
            // turn happens.
            activity.isLoadingPage(true);
            pageDirection = 50;
            return;
        }
        if (readerInfo.readerView.getNextPageIndex() == -1) {
            pageDirection = 50;
            return;
        }
        readerInfo.settings.nextPage();
    }

    public void prevPage() {
        if (!canMoveBackward()) {
            pageDirection = -1;
            return;
        }
        pageDirection = -100;
        if (!ensurePagesInfo()) {
            activity.isLoadingPage(true);
            pageDirection = -50;
            return;
        }
        if (readerInfo.readerView.getPrevPageIndex() == -1) {
            pageDirection = -50;
            return;
        }
        readerInfo.settings.prevPage();
    }
}
