/*
 * Reads and writes search history rows in the search_history table through the shared
 * SearchDbManager. Writes map a SearchRecord's four fields to columns of the same names, and reads
 * map them back through cursorToRecord. Callers choose between update and insert themselves:
 * update matches on keyword and channel, and insert adds a row without checking for duplicates.
 * The writing methods are synchronized on the shared instance; queryByChannel is not.
 */
package app.searchhistory;

import app.scholarship.parcel.SearchRecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {

    public static SearchHistoryDao instance;

    public SearchDbManager dbHelper;

    public SearchHistoryDao(Context context) {
        // Runs CREATE TABLE IF NOT EXISTS again on top of the manager's onCreate; an exception
        // here is printed and construction continues.
        dbHelper = SearchDbManager.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // 创建表
            dbHelper.createTables(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public synchronized static SearchHistoryDao getInstance(Context context) {
        if (instance == null) {
            instance = new SearchHistoryDao(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Matches the row by keyword and channel. Returns false when no row matched.
     */
    public synchronized boolean update(SearchRecord record) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (!db.isOpen()) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("keyword", record.getKeyword());
        values.put("channel", record.getChannel());
        values.put("count", record.getCount());
        values.put("searchTime", record.getSearchTime());

        // All four columns are rewritten, so the record's count and searchTime replace the stored
        // values rather than being added to them.
        int count = db.update(SearchHistoryTable.TABLE_NAME,
                values,
                "keyword = ? and channel = ?",
                new String[]{record.getKeyword(), String.valueOf(record.getChannel())});
        return count > 0;
    }

    public List<SearchRecord> queryByChannel(int channel) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (!db.isOpen()) {
            return null;
        }
        // Sorted newest first by searchTime; the method returns null when the database is closed
        // or no cursor comes back, and an empty list when the channel has no rows.
        Cursor cursor = db.query(SearchHistoryTable.TABLE_NAME,
                null,
                "channel = ?",
                new String[]{String.valueOf(channel)},
                null,
                null,
                "searchTime desc");
        if (cursor == null) {
            return null;
        }
        List<SearchRecord> records = new ArrayList<SearchRecord>();
        while (cursor.moveToNext()) {
            records.add(cursorToRecord(cursor));
        }
        cursor.close();
        return records;
    }

    /**
     * Looks up columns by name, so it works for any cursor that includes all four history columns,
     * whatever their order.
     */
    public SearchRecord cursorToRecord(Cursor cursor) {
        SearchRecord record = new SearchRecord();
        record.setKeyword(cursor.getString(cursor.getColumnIndex("keyword")));
        record.setChannel(cursor.getInt(cursor.getColumnIndex("channel")));

        record.setCount(cursor.getInt(cursor.getColumnIndex("count")));
        record.setSearchTime(cursor.getLong(cursor.getColumnIndex("searchTime")));
        return record;
    }

    public synchronized boolean insert(SearchRecord record) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (!db.isOpen()) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("keyword", record.getKeyword());
        values.put("channel", record.getChannel());
        values.put("count", record.getCount());
        values.put("searchTime", record.getSearchTime());


        // db.insert returns -1 on failure, so rowId > 0 means a row was added.
        long rowId = db.insert(SearchHistoryTable.TABLE_NAME, null, values);
        return rowId > 0;
    }

    public synchronized boolean deleteByChannel(long channel) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (!db.isOpen()) {
            return false;
        }
        int count = db.delete(SearchHistoryTable.TABLE_NAME,
                "channel = ?",
                new String[]{String.valueOf(channel)});
        return count > 0;
    }

    public synchronized boolean deleteByChannelAndKeyword(long channel, String keyword) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (!db.isOpen()) {
            return false;
        }

        // Removes every row with this channel and keyword, not only the first.
        int count = db.delete(SearchHistoryTable.TABLE_NAME,
                "channel = ? and keyword=?",
                new String[]{String.valueOf(channel), keyword});
        return count > 0;
    }
}
