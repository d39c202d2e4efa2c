/*
 * A single shared entry point over the Room-backed EpubDatabase that sends page-mark, bookmark and
 * book-font reads and writes to their DAOs. User-scoped queries are tagged with the current
 * reader's user id, taken from CReader at call time. getInstance builds the one instance lazily,
 * and the constructor opens the database from the application context. The two sync methods take
 * the marks stored without a user and give them to the current user, flag them MODIFY and write
 * them back in one batch. They then return the book's marks for that user whose operation is not
 * DELETE.
 */
package app.epub.db;

import android.content.Context;

import com.elnoren.reader.CReader;
import com.elnoren.reader.epub.BookFont;
import com.elnoren.reader.epub.db.EpubDatabase;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;

import app.common.util.CollectionUtils;

import java.util.List;

public class BookDataManager {

    /**
     * Holds the lazily created instance; it is set only by getInstance in the code here.
     */
    public static BookDataManager INSTANCE;

    public EpubDatabase epubDatabase;

    /**
     * Takes the application context so the database handle does not keep a short-lived context
     * such as an Activity alive.
     */
    public BookDataManager(Context context) {
        epubDatabase = EpubDatabase.getInstance(context.getApplicationContext());
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test under the class lock stops two threads that both saw null from each building
     * one. Only the first caller's context is used, and later contexts are ignored.
     */
    public static BookDataManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (BookDataManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BookDataManager(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Goes through insertOrReplace, exactly like replacePageMark, so both methods behave the same
     * when a conflicting row already exists.
     */
    public long insertPageMark(PageMark pageMark) {
        return epubDatabase.pageMarkDao().insertOrReplace(pageMark);
    }

    public long updatePageMark(PageMark pageMark) {
        return epubDatabase.pageMarkDao().update(pageMark);
    }

    public long deletePageMark(PageMark pageMark) {
        return epubDatabase.pageMarkDao().delete(pageMark);
    }

    public List<PageMark> queryPageMarks(String bookId) {
        return epubDatabase.pageMarkDao().queryByBookIdAndUserId(bookId, CReader.get().getUserPuid());
    }

    /**
     * Filters by book and page index only, not by user, and leaves out rows whose stored operation
     * equals DELETE's ordinal.
     */
    public List<PageMark> queryPageMarksByIndex(String bookId, int pageIndex) {
        // Operations are stored as enum ordinals, so reordering the Operation constants would
        // change the meaning of rows already saved.
        return epubDatabase.pageMarkDao().queryByPageIndexExcludingOperation(bookId, pageIndex, PageMark.Operation.DELETE.ordinal());
    }

    /**
     * Claims unowned marks for the current user before reading, so the returned list already
     * includes them; the claim and the batch write happen only when there is something to claim.
     */
    public List<PageMark> syncPageMarks(String bookId) {
        List<PageMark> pageMarks = epubDatabase.pageMarkDao().queryWithoutUser(bookId);
        if (!CollectionUtils.isEmpty(pageMarks)) {
            for (int i = 0; i < pageMarks.size(); i++) {
                pageMarks.get(i).setOperation(PageMark.Operation.MODIFY.ordinal());
                pageMarks.get(i).setUserId(CReader.get().getUserPuid());
            }
            epubDatabase.pageMarkDao().updateAll(pageMarks);
        }
        // The returned list comes from queryDeletedPageMarks, meaning the current user's marks for
        // this book except those flagged DELETE.
        return queryDeletedPageMarks(bookId);
    }

    public long deletePageMarks(String bookId, String uuid) {
        return epubDatabase.pageMarkDao().deleteByBookIdAndUuid(bookId, uuid);
    }

    /**
     * Returns the current user's rows for this book whose operation is anything other than DELETE,
     * so it yields the marks that are still alive.
     */
    public List<PageMark> queryDeletedPageMarks(String bookId) {
        return epubDatabase.pageMarkDao().queryExcludingOperation(bookId, CReader.get().getUserPuid(), PageMark.Operation.DELETE.ordinal());
    }

    public long replacePageMark(PageMark pageMark) {
        return epubDatabase.pageMarkDao().insertOrReplace(pageMark);
    }

    public long insertBookMark(BookMarks bookMarks) {
        return epubDatabase.bookMarkDao().insertOrReplace(bookMarks);
    }

    public long updateBookMark(BookMarks bookMarks) {
        return epubDatabase.bookMarkDao().update(bookMarks);
    }

    public long deleteBookMark(BookMarks bookMarks) {
        return epubDatabase.bookMarkDao().delete(bookMarks);
    }

    public List<BookMarks> queryBookMarks(String bookId) {
        return epubDatabase.bookMarkDao().queryByBookIdAndUserId(bookId, CReader.get().getUserPuid());
    }

    public long deleteBookMarks(String bookId, String uuid) {
        return epubDatabase.bookMarkDao().deleteByBookIdAndUuid(bookId, uuid);
    }

    public long replaceBookMark(BookMarks bookMarks) {
        return epubDatabase.bookMarkDao().insertOrReplace(bookMarks);
    }

    public List<BookMarks> queryDeletedBookMarks(String bookId) {
        return epubDatabase.bookMarkDao().queryExcludingOperation(bookId, CReader.get().getUserPuid(), BookMarks.Operation.DELETE.ordinal());
    }

    /**
     * Same claim-then-read flow as syncPageMarks: rows whose userId is the empty string are set to
     * MODIFY and to the current user's id, written back through updateAll, and then re-read with
     * DELETE excluded.
     */
    public List<BookMarks> syncBookMarks(String bookId) {
        List<BookMarks> bookMarks = epubDatabase.bookMarkDao().queryWithoutUser(bookId);
        if (!CollectionUtils.isEmpty(bookMarks)) {
            for (int i = 0; i < bookMarks.size(); i++) {
                bookMarks.get(i).setOperation(BookMarks.Operation.MODIFY.ordinal());
                bookMarks.get(i).setUserId(CReader.get().getUserPuid());
            }
            epubDatabase.bookMarkDao().updateAll(bookMarks);
        }
        return queryDeletedBookMarks(bookId);
    }

    public long insertBookFont(BookFont bookFont) {
        return epubDatabase.bookFontDao().insert(bookFont);
    }

    public BookFont queryBookFont(String bookFontId) {
        return epubDatabase.bookFontDao().findByObjectId(bookFontId);
    }
}
