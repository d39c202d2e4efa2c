/*
 * Reads and writes book rows through the ContentResolver with URIs from AppConfig: bookUri plus an
 * ssid for one book, booksUri for the whole table, and bookPathUri and bookMd5Uri for lookups by
 * path or md5. BaseDao's get, exist and query helpers turn each cursor into a result using one of
 * the two mappers. toContentValues is the single mapping from Book to columns, and SqliteShelfDao
 * uses it too.
 */
package com.elnoren.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.elnoren.document.Book;
import com.google.inject.Inject;

import java.util.List;

import app.core.base.dao.BaseDao;
import app.core.base.dao.RowMapper;
import app.db.BookDao;
import app.db.BookMapper;
import app.db.FullBookMapper;
import app.document.parse.AppConfig;

/**
 * The t_books table, through the book provider.
 */
public class SqliteBookDao extends BaseDao implements BookDao {

    /**
     * Every column of the book.
     */
    public static final RowMapper<Book> BOOK_INFO_MAPPER = new FullBookMapper();

    /**
     * Id, title, author, type, path and md5.
     */
    public static final RowMapper<Book> BOOK_SIMPLE_INFO_MAPPER = new BookMapper();

    /**
     * Used by every method except insertIfNotExist(Book, Context), which takes the given context's
     * resolver instead.
     */
    @Inject
    public ContentResolver contentResolver;

    @Override
    public Book get(String ssid, RowMapper<Book> rowMapper) {
        return get(contentResolver.query(Uri.withAppendedPath(AppConfig.bookUri, ssid), null, null, null, null), rowMapper);
    }

    @Override
    public boolean exist(String ssid) {
        return exist(contentResolver.query(Uri.withAppendedPath(AppConfig.bookUri, ssid), new String[]{"_id"}, null, null, null));
    }

    @Override
    public boolean existPath(String path) {
        // The path is encoded because withAppendedPath takes the segment as already encoded;
        // without this, the slashes in a file path would split it into several segments.
        return exist(contentResolver.query(Uri.withAppendedPath(AppConfig.bookPathUri, Uri.encode(path)), new String[]{"_id"}, null, null, null));
    }

    @Override
    public boolean insertIfNotExist(Book book, Context mContext) {
        return insertIfNotExist(mContext.getContentResolver(), book);
    }

    @Override
    public boolean insertIfNotExist(Book book) {
        return insertIfNotExist(contentResolver, book);
    }

    private boolean insertIfNotExist(ContentResolver resolver, Book book) {
        // Returns false without writing when a row with this ssid exists; otherwise it inserts
        // with _id set to the ssid and returns true whatever insert returns.
        if (exist(resolver.query(Uri.withAppendedPath(AppConfig.bookUri, book.ssid), new String[]{"_id"}, null, null, null))) {
            return false;
        }
        ContentValues values = toContentValues(book);
        values.put("_id", book.ssid);
        resolver.insert(AppConfig.booksUri, values);
        return true;
    }

    @Override
    public boolean update(Book book) {
        // True only if some row matched the ssid; _id is left out of the values, so the key never
        // changes.
        return contentResolver.update(Uri.withAppendedPath(AppConfig.bookUri, book.ssid), toContentValues(book), null, null) > 0;
    }

    @Override
    public boolean deleteAllBooks() {
        return contentResolver.delete(AppConfig.booksUri, null, null) > 0;
    }

    @Override
    public boolean delete(String ssid) {
        return contentResolver.delete(Uri.withAppendedPath(AppConfig.bookUri, ssid), null, null) > 0;
    }

    @Override
    public boolean updateMd5(String ssid, String md5) {
        ContentValues values = new ContentValues();
        values.put("md5", md5);
        // Touches only the md5 column.
        return contentResolver.update(Uri.withAppendedPath(AppConfig.bookUri, ssid), values, null, null) > 0;
    }

    @Override
    public List<Book> getByMd5(String md5) {
        // Every book sharing the md5, read with the full mapper.
        return query(contentResolver.query(Uri.withAppendedPath(AppConfig.bookMd5Uri, md5), null, null, null, null), BOOK_INFO_MAPPER);
    }

    /**
     * The book's columns of t_books, all but _id.
     */
    public static ContentValues toContentValues(Book book) {
        // Callers that insert add _id themselves; update relies on its absence.
        ContentValues values = new ContentValues();
        values.put("bookType", book.bookType);
        values.put("bookPath", book.bookPath);
        values.put("title", book.title);
        values.put("author", book.author);
        values.put("subject", book.subject);
        values.put("publisher", book.publisher);
        values.put("publishdate", book.publishdate);
        values.put("pageNum", book.pageNum);
        values.put("startPage", book.startPage);
        values.put("bookSource", book.book_source);
        values.put("cover", book.cover);
        values.put("md5", book.md5);
        return values;
    }
}
