package app.db;

import com.elnoren.document.Book;

import app.core.base.dao.RowMapper;

import java.util.List;

/**
 * getBooks filters by the completed flag value passed in.
 */
public interface BookListDao {
    List<Book> getBooks(int completed, RowMapper<Book> rowMapper);

    boolean insert(Book book);

    boolean setCompleted(String ssid, int completed);

    boolean delete(String ssid);
}
