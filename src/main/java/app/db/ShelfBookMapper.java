/*
 * Reads columns by position, not name, so the query must select exactly: id, title, author,
 * bookType, bookPath, completed, classify, orderBy, bookProtocol, cover, md5, bookSource, in that
 * order. newOrderBy starts equal to orderBy.
 */
package app.db;

import android.database.Cursor;

import com.elnoren.document.Book;

import app.core.base.dao.AbstractRowMapper;

/**
 * 从书架数据库获取书籍信息
 */
public final class ShelfBookMapper extends AbstractRowMapper<Book> {
    @Override
    public Book mapRow(Cursor c) {
        final Book book = new Book();
        book.ssid = c.getString(0);
        book.title = c.getString(1);
        book.author = c.getString(2);
        book.bookType = c.getInt(3);
        book.bookPath = c.getString(4);
        book.completed = c.getInt(5);
        book.classify = c.getString(6);
        book.orderBy = c.getInt(7);
        book.newOrderBy =book.orderBy;
        book.bookProtocol = c.getString(8);
        book.cover = c.getString(9);
        book.md5 = c.getString(10);
        book.book_source = c.getInt(11);
        return book;
    }
}
