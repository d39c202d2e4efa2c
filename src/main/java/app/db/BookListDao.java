package app.db;

import com.elnoren.document.Book;

import app.core.base.dao.RowMapper;

import java.util.List;

/**
 * The recent-reading list; listTop gives the num most recently read books.
 */
public interface BookListDao {
    List<Book> listTop(int num, RowMapper<Book> rowMapper);

    boolean insertOrUpdate(Book book);

    boolean checkBookState(String ssid, int bookstate);

    boolean delete(String ssid);
}
