/*
 * Fills every Book field the books table defines, reading all 13 BookTable columns by name, with
 * _id going to ssid and bookSource to book_source. It pairs with queries that select the whole
 * row; BookMapper reads only six of those columns.
 */
package app.db;

import android.database.Cursor;

import com.elnoren.document.Book;

import app.core.base.dao.AbstractRowMapper;

/**
 * 书籍完整信息mapper
 */
public final class FullBookMapper extends AbstractRowMapper<Book> {

	@Override
	public Book mapRow(Cursor c) {
		final Book book = new Book();
		book.ssid = getString(c, "_id");
		book.title = getString(c, "title");
		book.author = getString(c, "author");
		book.publisher = getString(c, "publisher");
		book.publishdate = getString(c, "publishdate");
		book.subject = getString(c, "subject");
		book.pageNum = getInt(c, "pageNum");
		book.startPage = getInt(c, "startPage");
		book.bookType = getInt(c, "bookType");
		book.bookPath = getString(c, "bookPath");
		book.book_source = getInt(c,"bookSource");
		book.cover = getString(c,"cover");
		book.md5 = getString(c, "md5");
		return book;
	}

}
