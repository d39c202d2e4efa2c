/*
 * Shelf contract keyed by ssid: membership, insert, delete, classification, protocol, completion
 * flag and sort order. get takes a RowMapper, so callers choose ShelfMapper or ShelfBookMapper
 * fields.
 */
package app.db;

import com.elnoren.document.Book;

import app.core.base.dao.RowMapper;

import java.util.List;

public interface ShelfDao {
    /**
     * 从书架只获取书基本信息
     */
    Book get(String ssid, RowMapper<Book> mapper);

    boolean isExist(String ssid);

    boolean insert(Book book);

    boolean insertShelfAddBook(Book book);

    boolean delete(String ssid);

    void changeClassify(String classify, String ssid);

    boolean updateBookProtocol(String ssid, String bookProtocol);

    void updateCompletedFlag(String ssid,int completed);

    void updateCompletedFlag(String ssid);

    List<Book> getAllshelfbooks();

    void updateOrder(String ssid, int orderBy);
}
