/*
 * Keeps each owner's history of scanned search results in a table named "scannedRecords" plus the
 * URL-encoded owner, inside the shared RssDatabaseManager database. getInstance caches one store
 * per owner and the constructor creates that table; save looks a record up by ssnum and updates or
 * inserts it, so ssnum serves as the record key. toContentValues stamps every write with the
 * current time, which getAll uses to list records newest first, each wrapped in a map under
 * "resultInfo". Errors are printed and reported as 0, false, null or an empty list.
 */
package app.collections.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.document.SearchResultInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScannedRecordStore {

	/**
	 * Stores keyed by the raw owner string; the map itself is created on the first getInstance
	 * call.
	 */
	public static Map<String, ScannedRecordStore> instances;

	public RssDatabaseManager dbHelper;
	public String ownerKey;
	/**
	 * Table creation errors are only printed, so the store is still returned even when its table
	 * is missing.
	 */
	public ScannedRecordStore(Context context, String owner) {
		this.dbHelper = RssDatabaseManager.getInstance(context);
		// the table is created and queried under the same encoded owner name
		this.ownerKey = URLEncoder.encode(owner);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			dbHelper.createScannedRecordsTable(db, ownerKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so concurrent callers for the same owner share one store built on the
	 * application context.
	 */
	public static synchronized ScannedRecordStore getInstance(Context context, String owner) {
		if (instances == null) {
			instances = new HashMap<String, ScannedRecordStore>();
		}

		ScannedRecordStore instance = instances.get(owner);
		if (instance == null) {
			instance = new ScannedRecordStore(context.getApplicationContext(), owner);
			instances.put(owner, instance);
		}
		return instance;
	}

	/**
	 * Returns 0 for an empty table and also when the database is closed or the query throws.
	 */
	public int count() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (!db.isOpen()) {
			return 0;
		}
		String sql = "select count(*) from \"scannedRecords" + ownerKey + "\"";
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
	 * A record without ssnum is rejected. Updating an existing record also restamps its
	 * insertTime, which moves it to the top of getAll.
	 */
	public synchronized boolean save(SearchResultInfo info) {
		if (info == null || info.getSsnum() == null) {
			return false;
		}
		SearchResultInfo tmpInfo = findBySsnum(info.getSsnum());
		if (tmpInfo != null) {
			return update(tmpInfo, info);
		}
		else {
			return insert(info);
		}
	}
	/**
	 * Returns null only when the database is closed. Each list element is a fresh map holding a
	 * single SearchResultInfo under the key "resultInfo".
	 */
	public ArrayList<Map<String, Object>> getAll() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (!db.isOpen()) {
			return null;
		}
		
		ArrayList<Map<String, Object>> mapArr= new ArrayList<Map<String,Object>>();
		Cursor cursor = null;
		try {
			// The ORDER BY clause is appended to the table name because query() places that string
			// right after FROM, giving the latest insertTime first.
			String tableName = "\"scannedRecords" + ownerKey + "\" order by insertTime desc";
			cursor = db.query(tableName, null, null, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor == null) {
			return mapArr;
		}
		if (cursor.getCount() == 0) {
			cursor.close();
			return mapArr;
		}
		while (cursor.moveToNext()) {
			SearchResultInfo info = fromCursor(cursor);
			Map<String , Object> map = new HashMap<String ,Object>();
			map.put("resultInfo", info);
			mapArr.add(map);
		}
		cursor.close();
		return mapArr;
	}
	/**
	 * If several rows share the ssnum, the loop keeps the last one the cursor yields.
	 */
	public SearchResultInfo findBySsnum(String ssnum) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (!db.isOpen()) {
			return null;
		}
		Cursor cursor = null;
		try {
			String tableName = "\"scannedRecords" + ownerKey + "\"";
			cursor = db.query(tableName, null, "ssnum = ?",
					new String[] { String.valueOf(ssnum) }, null, null, null);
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
		SearchResultInfo info = null;
		while (cursor.moveToNext()) {
			info = fromCursor(cursor);
		}
		cursor.close();
		return info;
	}

	/**
	 * tmpInfo is not read; the row is matched on info's ssnum and all written columns are
	 * replaced.
	 */
	public final synchronized boolean update(SearchResultInfo tmpInfo, final SearchResultInfo info) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (!db.isOpen()) {
			return false;
		}
		try {
			int count = db.update("\"scannedRecords" + ownerKey+ "\"", toContentValues(info), "ssnum = ?", new String[]{info.getSsnum()});
			return count > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns true when insert gives a positive row id; -1 or an exception gives false.
	 */
	public final synchronized boolean insert(final SearchResultInfo info) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (!db.isOpen()) {
			return false;
		}
		try {
			long newRowId = db.insert("\"scannedRecords" + ownerKey + "\"", null,
					toContentValues(info));
			return newRowId > 0;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns false when no row had that ssnum, the database is closed or the delete throws.
	 */
	public synchronized boolean deleteBySsnum(String ssnum) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (!db.isOpen()) {
			return false;
		}
		try {
			int count = db.delete("\"scannedRecords" + ownerKey + "\"", "ssnum = ?", new String[] {ssnum});
			return count > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * insertTime is always the current clock in milliseconds, never a value from info, so both
	 * insert and update restamp the row.
	 */
	public final ContentValues toContentValues(final SearchResultInfo info) {
		ContentValues values = new ContentValues();
		values.put("author", info.getAuthor());
		values.put("coverUrl", info.getCoverUrl());
		values.put("dxid", info.getDxid());
		values.put("introduce", info.getIntroduce());
		values.put("isbn", info.getIsbn());
		values.put("publisher", info.getPublisher());
		values.put("ssnum", info.getSsnum());
		values.put("title", info.getTitle());
		values.put("year", info.getYear());
		values.put("insertTime", System.currentTimeMillis());
		return values;
	}

	/**
	 * Reads back all ten columns that toContentValues writes, in a different order; each is looked
	 * up by name.
	 */
	public final SearchResultInfo fromCursor(Cursor cursor) {
		SearchResultInfo info = new SearchResultInfo();
		
		info.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
		info.setCoverUrl(cursor.getString(cursor.getColumnIndex("coverUrl")));
		info.setIsbn(cursor.getString(cursor.getColumnIndex("isbn")));
		info.setPublisher(cursor.getString(cursor.getColumnIndex("publisher")));
		info.setSsnum(cursor.getString(cursor.getColumnIndex("ssnum")));
		info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		info.setYear(cursor.getString(cursor.getColumnIndex("year")));
		info.setIntroduce(cursor.getString(cursor.getColumnIndex("introduce")));
		info.setDxid(cursor.getString(cursor.getColumnIndex("dxid")));
		info.setInsertTime(cursor.getInt(cursor.getColumnIndex("insertTime")));
		return info;
	}
}
