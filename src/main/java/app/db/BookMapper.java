/*
 * Turns one cursor row of the books table into a Book with only the basic fields: ssid from _id,
 * title, author, type, path and md5. Publisher, page counts, source and cover keep Book's
 * defaults.
 */
package app.db;

import android.database.Cursor;

import com.elnoren.document.Book;

import app.core.base.dao.AbstractRowMapper;

/**
 * 书籍基本信息mapper
 */
public final class BookMapper extends AbstractRowMapper<Book> {
    @Override
    public Book mapRow(Cursor c) {
        final Book book = new Book();
        book.ssid = getString(c, "_id");
        book.title = getString(c, "title");
        book.author = getString(c, "author");
        book.author = getString(c, "author");
        book.bookType = getInt(c, "bookType");
        book.bookPath = getString(c, "bookPath");
        book.md5 = getString(c, "md5");
        return book;
    }
}
