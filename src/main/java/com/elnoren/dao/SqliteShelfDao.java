/*
 * Manages which books are on the shelf through ShelfProvider URIs, keyed by the book's ssid. A
 * shelf row is separate from the book's t_books row: insert makes sure the book row exists, using
 * SqliteBookDao.toContentValues, then adds the shelf row. Every later change goes through the
 * private update, which stamps updateTime. Reads use ShelfBookMapper over the provider's book
 * URIs.
 */
package com.elnoren.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.elnoren.document.Book;
import com.google.inject.Inject;

import java.util.List;

import app.book.provider.ShelfProvider;
import app.core.base.dao.BaseDao;
import app.core.base.dao.RowMapper;
import app.db.ShelfBookMapper;
import app.db.ShelfDao;
import app.document.parse.AppConfig;

/**
 * The shelf (t_shelf joined with t_books), through the shelf provider.
 */
public class SqliteShelfDao extends BaseDao implements ShelfDao {

    /**
     * The columns of a shelf book, in the order BOOK_INFO_MAPPER reads them.
     */
    public static final String[] BOOK_INFO_COLS = {
            "t_shelf._id", "title", "author", "bookType", "bookPath", "completed", "classify",
            "orderBy", "bookProtocol", "cover", "md5", "bookSource"
    };

    public static final RowMapper<Book> BOOK_INFO_MAPPER = new ShelfBookMapper();

    @Inject
    public ContentResolver contentResolver;

    @Override
    public Book get(String ssid, RowMapper<Book> mapper) {
        return get(contentResolver.query(Uri.withAppendedPath(ShelfProvider.bookUri, ssid), null, null, null, null), mapper);
    }

    @Override
    public boolean isExist(String ssid) {
        // Checks through simpleBookUri, the same URI that delete and update use, rather than the
        // bookUri that get reads.
        return exist(contentResolver.query(Uri.withAppendedPath(ShelfProvider.simpleBookUri, ssid), new String[]{"_id"}, null, null, null));
    }

    /**
     * Stores the book in t_books if it is not there yet, and puts it on the shelf.
     */
    @Override
    public boolean insert(Book book) {
        // An existing t_books row is left as it is, so its columns are not overwritten by this
        // book's values.
        if (!exist(contentResolver.query(Uri.withAppendedPath(AppConfig.bookUri, book.ssid), new String[]{"_id"}, null, null, null))) {
            ContentValues values = SqliteBookDao.toContentValues(book);
            values.put("_id", book.ssid);
            contentResolver.insert(AppConfig.booksUri, values);
        }
        // The result reflects only the shelf insert.
        return insertShelfAddBook(book);
    }

    /**
     * Puts a book that t_books already holds on the shelf.
     */
    @Override
    public boolean insertShelfAddBook(Book book) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        // The shelf row takes the book's ssid as _id, the same id as its t_books row.
        values.put("_id", book.ssid);
        values.put("completed", book.completed);
        values.put("bookProtocol", book.bookProtocol);
        values.put("classify", book.classify);
        values.put("orderBy", book.orderBy);
        // Both times get the same instant, so a new shelf row has insertTime equal to updateTime.
        values.put("insertTime", now);
        values.put("updateTime", now);
        // True when the provider returned a row URI, false on null.
        return contentResolver.insert(ShelfProvider.simpleBooksUri, values) != null;
    }

    @Override
    public boolean delete(String ssid) {
        return delete(contentResolver, ssid);
    }

    public boolean delete(String ssid, Context context) {
        return delete(context.getContentResolver(), ssid);
    }

    private boolean delete(ContentResolver resolver, String ssid) {
        // Removes only the shelf row; the t_books row is not deleted here.
        return resolver.delete(Uri.withAppendedPath(ShelfProvider.simpleBookUri, ssid), null, null) > 0;
    }

    @Override
    public void changeClassify(String classify, String ssid) {
        ContentValues values = new ContentValues();
        values.put("classify", classify);
        update(ssid, values);
    }

    @Override
    public boolean updateBookProtocol(String ssid, String bookProtocol) {
        ContentValues values = new ContentValues();
        values.put("bookProtocol", bookProtocol);
        return update(ssid, values);
    }

    @Override
    public void updateCompletedFlag(String ssid, int completed) {
        ContentValues values = new ContentValues();
        values.put("completed", completed);
        update(ssid, values);
    }

    /**
     * Marks the book as downloaded (completed 1).
     */
    @Override
    public void updateCompletedFlag(String ssid) {
        updateCompletedFlag(ssid, 1);
    }

    @Override
    public List<Book> getAllshelfbooks() {
        return query(contentResolver.query(ShelfProvider.booksUri, null, null, null, null), BOOK_INFO_MAPPER);
    }

    @Override
    public void updateOrder(String ssid, int orderBy) {
        ContentValues values = new ContentValues();
        values.put("orderBy", orderBy);
        update(ssid, values);
    }

    private boolean update(String ssid, ContentValues values) {
        // Every shelf change refreshes updateTime, whether it reorders, reclassifies or sets
        // completed; the caller's values object gets the extra column too.
        values.put("updateTime", System.currentTimeMillis());
        // True only if a shelf row with this ssid was changed; changeClassify, updateCompletedFlag
        // and updateOrder drop that result.
        return contentResolver.update(Uri.withAppendedPath(ShelfProvider.simpleBookUri, ssid), values, null, null) > 0;
    }
}
