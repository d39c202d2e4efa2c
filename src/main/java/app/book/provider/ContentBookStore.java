/*
 * Keeps the recent-reading list by writing to and reading from RecentProvider's URIs through the
 * injected ContentResolver. insertOrUpdate first requires the book to exist in bookDao. It then
 * checks the recent list with get and either inserts a fresh entry or updates the existing one.
 * Reads map rows to Book through one shared BookRowMapper.
 */
package app.book.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.core.base.dao.BaseDao;
import app.core.base.dao.RowMapper;
import app.base.util.Logger;
import app.db.BookDao;
import app.db.BookListDao;

import com.elnoren.document.Book;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.List;

/**
 * 历史列表
 */
@Singleton
public class ContentBookStore extends BaseDao implements BookListDao {

	@Inject
	public BookDao bookDao;

	@Inject
	public ContentResolver contentResolver;

	public static final String TAG = ContentBookStore.class.getSimpleName();

	/**
	 * Shared by every query here, which works because each RecentProvider query returns the same
	 * column set that the mapper caches.
	 */
	public final static RowMapper<Book> BOOK_MAPPER = new BookRowMapper();

	@Override
	public boolean insertOrUpdate(Book book) {
		Logger.debug(TAG, "----insertOrUpdate----");

		if (!bookDao.exist(book.ssid)) {
			Logger.debug(TAG, "------!bookDao.exist(book--");
			// Thrown outside the try below, so this reaches the caller instead of becoming a false
			// return.
			throw new java.lang.IllegalArgumentException("No such book! (ssid=" + book.ssid + ")");
		}

		try {
			Logger.debug(TAG, "-----BOOK_SIMPLE_INFO_MAPPER---");
			/**
			 * 查询最近列表中是否已经有了这本书
			 */
			Book selectBook = get(book.getSsid(), BOOK_MAPPER);
			if (selectBook == null) {
				Logger.debug(TAG, "-----*当增加一本新书的时候,将updateTime设置成InsertTime的值*--");
				// A new entry gets equal insertTime and updateTime; an existing one only has
				// updateTime moved to now.
				book.setInsertTime(System.currentTimeMillis());
				book.setUpdateTime(book.getInsertTime());
				contentResolver.insert(RecentProvider.recentsUri, toContentValues(book));
			} else {
				Logger.debug(TAG, "----(selectBook!!=null)---");
				book.setUpdateTime(System.currentTimeMillis());
				// toContentValues includes insertTime, so the update writes whatever insertTime
				// the passed book holds.
				contentResolver.update(RecentProvider.recentsUri, toContentValues(book), "ssid=?", new String[] { "" + book.ssid });
			}

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 将实体转换成ContentValues
	 */
	public final ContentValues toContentValues(Book book) {
		ContentValues values = new ContentValues();
		values.put("ssid", book.getSsid());
		values.put("pageType", book.pageType);
		values.put("pageNo", book.pageNo);
		values.put("fromType", book.fromType);
		values.put("extInfo", book.extInfo);
		values.put("insertTime", book.insertTime);
		values.put("updateTime", book.updateTime);
		return values;
	}

	@Override
	public boolean delete(String ssid) {
		try {
			// RecentProvider's delete uses the "ssid=?" selection, not the ssid in the path.
			contentResolver.delete(Uri.withAppendedPath(RecentProvider.recentsUri, ssid + ""), "ssid=?", new String[] { ssid + "" });
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean checkBookState(String ssid, int bookstate) {
		return false;
	}

	public Book get(String ssid, RowMapper<Book> rowMapper) {
		try {
			Cursor cursor = contentResolver.query(Uri.withAppendedPath(RecentProvider.recentsUri, ssid + ""), null, "ssid=?", new String[] { ssid + "" }, null);
			return get(cursor, rowMapper);
		} catch (Exception e) {
			// Any query or mapping failure is reported as null, the same as no matching entry.
			return null;
		}
	}

	@Override
	public List<Book> listTop(int num, RowMapper<Book> rowMapper) {
		// Appending num gives recents/top/num, which RecentProvider turns into a LIMIT; num 5
		// returns the five most recently updated books.
		return query(contentResolver.query(Uri.withAppendedPath(RecentProvider.recentsTopUri, "" + num), null, null, null, null), rowMapper);
	}

}
