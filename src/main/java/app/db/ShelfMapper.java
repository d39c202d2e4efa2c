/*
 * Reads by position: 0 id, 1 completed, 2 classify, 3 bookProtocol. ShelfTable stores bookProtocol
 * before classify, so the projection must be ordered as listed here.
 */
package app.db;

import android.database.Cursor;

import com.elnoren.document.Book;

import app.core.base.dao.AbstractRowMapper;

public final class ShelfMapper extends AbstractRowMapper<Book> {

    @Override
    public Book mapRow(Cursor c) {
        final Book book = new Book();
        book.ssid = c.getString(0);
        book.completed = c.getInt(1);
        book.classify = c.getString(2);
        book.bookProtocol = c.getString(3);
        return book;
    }

}
