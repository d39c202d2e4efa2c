/*
 * Keeps each owner's favorite articles in a separate table named "favorite" plus the URL-encoded
 * owner, inside the database of the shared RssDatabaseManager. getInstance caches one store per
 * owner string, and the constructor asks the manager to create that owner's table. save is the
 * entry point for writes: it looks a favorite up by its newsID and either updates that row or
 * inserts a new one, with toContentValues and fromCursor converting between RssFavoriteInfo and
 * the columns. Query failures are printed and become null, false, 0 or an empty list rather than
 * being thrown.
 */
package app.collections.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.document.RssFavoriteInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteStore {

	/**
	 * Stores keyed by the raw owner string; the map itself is created on the first getInstance
	 * call.
	 */
	public static Map<String, FavoriteStore> instances;

	public RssDatabaseManager dbHelper;
	/**
	 * The URL-encoded owner, used in every table name and also written as the owner column value.
	 */
	public String ownerKey;

	/**
	 * The one-argument URLEncoder.encode maps a space to "+", so owner "a b" gives key "a+b" and
	 * the table favoritea+b.
	 */
	public FavoriteStore(Context context, String owner) {
		this.dbHelper = RssDatabaseManager.getInstance(context);
		// each owner gets its own favorite table, named after the encoded owner
		this.ownerKey = URLEncoder.encode(owner);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// A creation failure is only printed; the store is still returned and later queries on
			// the missing table fall into their catch blocks.
			dbHelper.createFavoriteTable(db, ownerKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so concurrent callers asking for the same owner get one shared store.
	 */
	public static synchronized FavoriteStore getInstance(Context context, String owner) {
		if (instances == null) {
			instances = new HashMap<String, FavoriteStore>();
		}

		FavoriteStore instance = instances.get(owner);
		if (instance == null) {
			instance = new FavoriteStore(context.getApplicationContext(), owner);
			instances.put(owner, instance);
		}
		return instance;
	}

	/**
	 * Returns 0 for an empty table and also when the database is closed or the query throws, so a
	 * zero does not show that the table exists.
	 */
	public int count() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (!db.isOpen()) {
			return 0;
		}
		// The double quotes let the encoded owner, with characters such as "+" or "%", be used as
		// part of the table identifier.
		String sql = "select count(*) from \"favorite" + ownerKey + "\"";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor == null) {
			return 0;
		}
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * Returns the first row whose newsID equals the given id, or null when none matches, the
	 * database is closed or the query fails; String.valueOf turns a null id into the text "null".
	 */
	public RssFavoriteInfo findByNewsId(String newsId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (!db.isOpen()) {
			return null;
		}
		Cursor cursor = null;
		try {
			String tableName = "\"favorite" + ownerKey + "\"";
			cursor = db.query(tableName, null, "newsID = ?",
					new String[] { String.valueOf(newsId) }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor == null) {
			return null;
		}
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}
		RssFavoriteInfo info = null;
		if (cursor.moveToFirst()) {
			info = fromCursor(cursor);
		}
		cursor.close();
		return info;
	}

	/**
	 * Returns null only when the database is closed; a failed or empty query gives an empty list.
	 */
	public List<RssFavoriteInfo> getAll() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (!db.isOpen()) {
			return null;
		}
		List<RssFavoriteInfo> infos = new ArrayList<RssFavoriteInfo>();
		Cursor cursor = null;
		try {
			// The ORDER BY clause rides on the table name because query() puts that string right
			// after FROM, so rows come back with the highest RowId first.
			String tableName = "\"favorite" + ownerKey + "\" order by RowId desc";
			cursor = db.query(tableName, null, null, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor == null) {
			return infos;
		}
		else if (cursor.getCount() == 0) {
			cursor.close();
			return infos;
		}
		while (cursor.moveToNext()) {
			RssFavoriteInfo info = fromCursor(cursor);
			infos.add(info);
		}
		cursor.close();
		return infos;
	}

	/**
	 * Same lookup as findByNewsId, but the rows are only counted, not read.
	 */
	public boolean isFavorite(String newsId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (!db.isOpen()) {
			return false;
		}
		Cursor cursor = null;
		try {
			String tableName = "\"favorite" + ownerKey + "\"";
			cursor = db.query(tableName, null, "newsID = ?",
					new String[] { String.valueOf(newsId) }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor == null) {
			return false;
		}
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}

	/**
	 * newsID is the key, so a favorite without one is rejected. An existing row with the same
	 * newsID is overwritten through update, otherwise a new row is inserted; holding this store's
	 * lock keeps the lookup and the write together.
	 */
	public synchronized boolean save(RssFavoriteInfo info) {
		if (info == null || info.getNewsId() == null) {
			return false;
		}
		RssFavoriteInfo tmpInfo = findByNewsId(info.getNewsId());
		if (tmpInfo != null) {
			return update(tmpInfo, info);
		}
		else {
			return insert(info);
		}
	}

	/**
	 * Returns true when insert gives a positive row id; -1 from a failed insert or an exception
	 * gives false.
	 */
	public synchronized boolean insert(final RssFavoriteInfo info) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (!db.isOpen()) {
			return false;
		}
		try {
			long newRowId = db.insert("\"favorite" + ownerKey + "\"", null,
					toContentValues(info));
			return newRowId > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * tmpInfo is not read; the row is chosen by info's newsID and every column is replaced with
	 * info's values.
	 */
	public synchronized boolean update(RssFavoriteInfo tmpInfo,
			final RssFavoriteInfo info) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (!db.isOpen()) {
			return false;
		}
		try {
			int count = db.update("\"favorite" + ownerKey + "\"",
					toContentValues(info), "newsID = ?",
					new String[] { info.getNewsId() });
			return count > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The articleLink column is read into the url field and the count column into the page count,
	 * while toContentValues writes them from getArticleLink and getCount.
	 */
	public final RssFavoriteInfo fromCursor(Cursor cursor) {
		RssFavoriteInfo info = new RssFavoriteInfo();
		info.setCataId(cursor.getString(cursor.getColumnIndex("cataID")));
		info.setNewsId(cursor.getString(cursor.getColumnIndex("newsID")));
		info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		info.setCover(cursor.getString(cursor.getColumnIndex("cover")));
		info.setPubData(cursor.getString(cursor.getColumnIndex("pubData")));
		info.setArticle(cursor.getString(cursor.getColumnIndex("article")));
		info.setAbstract(cursor.getString(cursor.getColumnIndex("abstract")));
		// The value is read with getLong, so a millisecond timestamp keeps its full 64 bits.
		info.setInsertTime(cursor.getLong(cursor.getColumnIndex("insertTime")));
		info.setResourceType(cursor.getInt(cursor.getColumnIndex("resourceType")));

		info.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
		info.setIsbn(cursor.getString(cursor.getColumnIndex("isbn")));
		info.setDetailUrl(cursor.getString(cursor.getColumnIndex("detailUrl")));
		info.setSource(cursor.getString(cursor.getColumnIndex("source")));
		info.setSourceUrl(cursor.getString(cursor.getColumnIndex("sourceUrl")));
		info.setSiteId(cursor.getString(cursor.getColumnIndex("siteId")));
		info.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
		info.setDigest(cursor.getString(cursor.getColumnIndex("digest")));
		info.setUrl(cursor.getString(cursor.getColumnIndex("articleLink")));
		info.setPageCount(cursor.getInt(cursor.getColumnIndex("count")));
		return info;
	}

	/**
	 * The owner column always receives this store's encoded owner key rather than a value from
	 * info, and insertTime is copied from info, so the caller sets it.
	 */
	public final ContentValues toContentValues(final RssFavoriteInfo info) {
		ContentValues values = new ContentValues();
		values.put("cataID", info.getCataId());
		values.put("newsID", info.getNewsId());
		values.put("title", info.getTitle());
		values.put("cover", info.getCover());
		values.put("pubData", info.getPubData());
		values.put("article", info.getArticle());
		values.put("abstract", info.getAbstract());
		values.put("insertTime", info.getInsertTime());
		values.put("resourceType", info.getResourceType());
		values.put("owner", ownerKey);

		values.put("author", info.getAuthor());
		values.put("isbn", info.getIsbn());
		values.put("detailUrl", info.getDetailUrl());
		values.put("source", info.getSource());
		values.put("sourceUrl", info.getSourceUrl());
		values.put("siteId", info.getSiteId());
		values.put("version", info.getVersion());
		values.put("digest", info.getDigest());
		values.put("articleLink", info.getArticleLink());
		values.put("count", info.getCount());
		return values;
	}

	/**
	 * Returns false when no row had that newsID, the database is closed or the delete throws.
	 */
	public synchronized boolean deleteByNewsId(String newsId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (!db.isOpen()) {
			return false;
		}
		try {
			int count = db.delete("\"favorite" + ownerKey + "\"", "newsID = ?",
					new String[] { newsId });
			return count > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
