/*
 * Stores, reads, updates and deletes download records in the downloading table, one row per id,
 * through the shared DbManager database. A process-wide instance comes from getInstance. Each
 * public database method opens the database itself and returns false or null if it is not open.
 * DownloadInfo fields map to columns by index into DownloadingTable.COLUMN_NAMES. saveInfo chooses
 * between insert and update by first checking whether the id exists.
 */
package app.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.download.model.DownloadInfo;

public class DownloadDao {

	public DbManager dbManager;
	public static DownloadDao instance;

	public DownloadDao(Context context) {
		dbManager = DbManager.getInstance(context);
	}

	public synchronized static DownloadDao getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDao(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized boolean insertInfo(DownloadInfo info) {
		SQLiteDatabase db = dbManager.openWritableDatabase();
		if (!db.isOpen()) {
			return false;
		}
		// SQLiteDatabase.insert returns -1 on failure, so any positive row id counts as success.
		long rowId = db.insert("downloading", null, toContentValues(info));
		return rowId > 0;
	}

	public synchronized DownloadInfo getInfoById(String id) {
		SQLiteDatabase db = dbManager.openReadableDatabase();
		if (!db.isOpen()) {
			return null;
		}
		Cursor cursor = db.query("downloading", null, "id = ?", new String[] { id }, null, null, null);
		if (cursor == null) {
			return null;
		}
		DownloadInfo info = null;
		// Only the first matching row is read; with no match the result stays null.
		if (cursor.moveToNext()) {
			info = parseCursor(cursor);
		}
		cursor.close();
		return info;
	}

	public synchronized boolean updateInfo(DownloadInfo info) {
		SQLiteDatabase db = dbManager.openWritableDatabase();
		if (!db.isOpen()) {
			return false;
		}
		int ret = db.update("downloading", toContentValues(info), "id = ?", new String[] { info.getId() });
		return ret > 0;
	}

	/**
	 * Columns are found by name, so their order in the table does not matter; path is not stored
	 * and stays null.
	 */
	public DownloadInfo parseCursor(Cursor cursor) {
		DownloadInfo di = new DownloadInfo();
		di.setId(cursor.getString(cursor.getColumnIndex("id")));
		di.setUrl(cursor.getString(cursor.getColumnIndex(DownloadingTable.COLUMN_NAMES[Integer.valueOf("1")])));
		di.setExistLen(cursor.getLong(cursor.getColumnIndex(DownloadingTable.COLUMN_NAMES[Integer.valueOf("2")])));
		di.setTotalLen(cursor.getLong(cursor.getColumnIndex(DownloadingTable.COLUMN_NAMES[Integer.valueOf("3")])));
		return di;
	}

	public synchronized boolean existsById(String id) {
		SQLiteDatabase db = dbManager.openWritableDatabase();
		if (!db.isOpen()) {
			return false;
		}
		Cursor cursor = db.query("downloading", null, "id = ? ", new String[] { id }, null, null, null);
		if (cursor == null) {
			return false;
		}
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}

	public ContentValues toContentValues(DownloadInfo info) {
		ContentValues cv = new ContentValues();
		cv.put(DownloadingTable.COLUMN_NAMES[Integer.valueOf("0")], info.getId());
		cv.put(DownloadingTable.COLUMN_NAMES[Integer.valueOf("1")], info.getUrl());
		// Lengths of zero or less are left out, so an update never overwrites stored lengths with
		// zero and an insert leaves those columns unset.
		if (info.getExistLen() > 0) {
			cv.put(DownloadingTable.COLUMN_NAMES[Integer.valueOf("2")], info.getExistLen());
		}
		if (info.getTotalLen() > 0) {
			cv.put(DownloadingTable.COLUMN_NAMES[Integer.valueOf("3")], info.getTotalLen());
		}
		return cv;
	}

	/**
	 * Not synchronized itself; the existence check and the write are two separate locked calls.
	 */
	public boolean saveInfo(DownloadInfo info) {
		if (this.existsById(info.getId())) {
			return this.updateInfo(info);
		} else {
			return this.insertInfo(info);
		}

	}

	public synchronized boolean updateProgress(String id, long existLen, long totalLen) {
		SQLiteDatabase db = dbManager.openWritableDatabase();
		if (!db.isOpen()) {
			return false;
		}
		ContentValues cv = new ContentValues();
		// Unlike toContentValues, both lengths are written as given, including zero.
		cv.put(DownloadingTable.COLUMN_NAMES[Integer.valueOf("2")], existLen);
		cv.put(DownloadingTable.COLUMN_NAMES[Integer.valueOf("3")], totalLen);
		int ret = db.update("downloading", cv, "id = ?", new String[] { id });
		return ret > 0;
	}

	public synchronized boolean deleteById(String id) {
		SQLiteDatabase db = dbManager.openWritableDatabase();
		if (!db.isOpen()) {
			return false;
		}
		int ret = db.delete("downloading", "id = ?", new String[] { id });
		return ret > 0;
	}
}
