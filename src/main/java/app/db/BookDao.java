/*
 * Persistence contract for book metadata keyed by ssid, with lookups by ssid, file path or md5,
 * insert-if-absent, update, delete and md5 updates. get takes a RowMapper, so the caller picks
 * BookMapper or FullBookMapper fields.
 */
package app.db;

import android.content.Context;

import com.elnoren.document.Book;

import app.core.base.dao.RowMapper;

import java.util.List;

public interface BookDao {
    /**
     * 获取详细图书信息
     */
    Book get(String ssid, RowMapper<Book> rowMapper);

    boolean exist(String ssid);

    boolean existPath(String path);

    /**
     * 插入一本书籍，存在则忽略
     */
    boolean insertIfNotExist(Book book, Context mContext);

    boolean insertIfNotExist(Book book);

    /**
     * 更新一本书籍，不存在则忽略
     */
    boolean update(Book book);

    boolean deleteAllBooks();

    boolean delete(String ssid);

    /**
     * 更新文件的md5, 不存在则忽略
     */
    boolean updateMd5(String ssid, String md5);

    List<Book> getByMd5(String md5);
}
