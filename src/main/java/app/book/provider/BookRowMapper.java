/*
 * Turns the current row of a cursor into a Book, resolving column positions by name on the first
 * call and reusing them for every later row.
 */
package app.book.provider;

import android.database.Cursor;

import app.core.base.dao.AbstractRowMapper;

import com.elnoren.document.Book;

public final class BookRowMapper extends AbstractRowMapper<Book> {

	/**
	 * Integer.MAX_VALUE marks the indices as not yet looked up; once resolved they are never
	 * refreshed, so one mapper instance must only see cursors with the same column layout.
	 */
	public int idIndex = Integer.MAX_VALUE;

	public int bookTypeIndex;

	public int bookPathIndex;

	public int titleIndex;

	public int authorIndex;

	public int pageNumIndex;

	public int pageNoIndex;

	public int fromTypeIndex;

	public int extInfoIndex;

	@Override
	public Book mapRow(Cursor cursor) {
		if (idIndex == Integer.MAX_VALUE) {
			idIndex = cursor.getColumnIndex("_id");
			bookTypeIndex = cursor.getColumnIndex("bookType");
			bookPathIndex = cursor.getColumnIndex("bookPath");
			titleIndex = cursor.getColumnIndex("title");
			authorIndex = cursor.getColumnIndex("author");
			pageNumIndex = cursor.getColumnIndex("pageNum");
			pageNoIndex = cursor.getColumnIndex("pageNo");
			fromTypeIndex = cursor.getColumnIndex("fromType");
			extInfoIndex = cursor.getColumnIndex("extInfo");
		}

		Book book = new Book();
		// The _id column is read as a string into ssid.
		book.ssid = cursor.getString(idIndex);

		book.bookType = cursor.getInt(bookTypeIndex);
		book.bookPath = cursor.getString(bookPathIndex);
		book.title = cursor.getString(titleIndex);
		book.author = cursor.getString(authorIndex);
		book.pageNum = cursor.getInt(pageNumIndex);
		book.pageNo = cursor.getInt(pageNoIndex);
		book.fromType = cursor.getInt(fromTypeIndex);
		book.extInfo = cursor.getString(extInfoIndex);

		return book;
	}
}
