/*
 * Stores and reads request statistics rows (url, method, params, username, schoolId) in the
 * t_statistics table through the shared StatisticsDatabase. toContentValues and fromCursor convert
 * between StatisticInfo and rows; insert, findByUser and deleteById build on them. One instance is
 * kept in a static field and is built from the first context passed in.
 */
package app.statistics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.statistics.dao.StatisticInfo;

public class StatisticDao {

	public static StatisticDao instance;

	public StatisticsDatabase statisticsDb;

	public StatisticDao(Context context) {
		statisticsDb = StatisticsDatabase.getInstance(context);
	}

	/**
	 * 
	 * 方法描述: 取得实例
	 */
	public static synchronized StatisticDao getInstance(Context context) {
		// Later calls reuse the first instance and ignore their context argument.
		if (instance == null) {
			instance = new StatisticDao(context);
		}
		return instance;
	}
	
	public ContentValues toContentValues(StatisticInfo statisticInfo){
		if(statisticInfo==null){
			return null;
		}
		ContentValues cv = new ContentValues();
		// Null text fields are left out of the values, so those columns take their default;
		// schoolId is always written.
		if(statisticInfo.getUrl() !=null){
			cv.put(StatisticsTable.COLUMN_URL,statisticInfo.getUrl());
		}
		if(statisticInfo.getMethod() !=null){
			cv.put(StatisticsTable.COLUMN_METHOD, statisticInfo.getMethod());
		}
		if(statisticInfo.getParams() !=null){
			cv.put(StatisticsTable.COLUMN_PARAMS,statisticInfo.getParams());
		}
		if(statisticInfo.getUsername() !=null){
			cv.put(StatisticsTable.COLUMN_USERNAME,statisticInfo.getUsername());
		}
		cv.put(StatisticsTable.COLUMN_SCHOOLID,statisticInfo.getSchoolId());
		return cv;
		
	}

	/**
	 * Matches the school id together with the username, or with a null username when username is
	 * null, and also matches any row whose username is 'guest' regardless of school. The limit "1"
	 * keeps the first row the database returns. Returns null if the database is closed, the cursor
	 * is null or nothing matches.
	 */
	public StatisticInfo findByUser(int schoolId, String username) {

		SQLiteDatabase db = statisticsDb.getReadableDb();
		if (!db.isOpen()) {
			return null;
		}

		StatisticInfo statisticInfo = null;
		// The argument array tracks the placeholders: two with a username, one without.
		Cursor cursor = db.query(StatisticsTable.TABLE_NAME, null, "(" + StatisticsTable.COLUMN_SCHOOLID + " = ? and " + (username != null ? (StatisticsTable.COLUMN_USERNAME + " = ? ") : "username is null") + ") or " + StatisticsTable.COLUMN_USERNAME + " = 'guest' ", username != null ? new String[] { String.valueOf(schoolId), username } : new String[] { String.valueOf(schoolId) }, null, null, null,"1");
		if (cursor == null) {
			return null;
		}
		if (cursor.moveToFirst()) {
			statisticInfo = fromCursor(cursor);
		}
		cursor.close();

		return statisticInfo;
	}


	/**
	 * True only for a positive row id; SQLiteDatabase.insert returns -1 on failure.
	 */
	public synchronized boolean insert(StatisticInfo statisticInfo) {
		SQLiteDatabase db = statisticsDb.getWritableDb();
		if (!db.isOpen()) {
			return false;
		}
		ContentValues cv = toContentValues(statisticInfo);
		if(cv ==null){
			return false;
		}
		long ret = db.insert(StatisticsTable.TABLE_NAME, null, cv);

		return ret > 0 ? true : false;
	}

	/**
	 * True only if at least one row was deleted; false if the database is closed or the delete
	 * throws.
	 */
	public synchronized boolean deleteById(int id) {
		SQLiteDatabase db = statisticsDb.getReadableDb();
		if (!db.isOpen()) {
			return false;
		}
		try {
			int count = db.delete(StatisticsTable.TABLE_NAME, StatisticsTable.COLUMN_ID + "=?",
			new String[] { String.valueOf(id) });
			return count > 0 ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Looks columns up by name, so the cursor must include all six columns, as a query with a null
	 * projection does.
	 */
	public StatisticInfo fromCursor(Cursor cursor) {
		StatisticInfo statisticInfo = new StatisticInfo();
		statisticInfo.setId(cursor.getInt(cursor.getColumnIndex(StatisticsTable.COLUMN_ID)));
		statisticInfo.setUrl(cursor.getString(cursor.getColumnIndex(StatisticsTable.COLUMN_URL)));
		statisticInfo.setMethod(cursor.getString(cursor.getColumnIndex(StatisticsTable.COLUMN_METHOD)));
		statisticInfo.setParams(cursor.getString(cursor.getColumnIndex(StatisticsTable.COLUMN_PARAMS)));
		statisticInfo.setUsername(cursor.getString(cursor.getColumnIndex(StatisticsTable.COLUMN_USERNAME)));
		statisticInfo.setSchoolId(cursor.getInt(cursor.getColumnIndex(StatisticsTable.COLUMN_SCHOOLID)));
		return statisticInfo;
	}

}
