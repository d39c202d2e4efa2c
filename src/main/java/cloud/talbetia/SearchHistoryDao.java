/*
 * Stores and reads rows of the search_history table through the shared CloudDbManager. Write
 * methods return true only when a row was actually inserted, updated or deleted. They return
 * false, and reads return null, when the database is not open. Update and delete identify an entry
 * by keyword and channel. insertHistory does not check for an existing row, so callers choose
 * between insert and update.
 */
package cloud.talbetia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {
    public CloudDbManager dbHelper;
    public static SearchHistoryDao instance;

    public SearchHistoryDao(Context context) {
        dbHelper = CloudDbManager.getInstance(context);
    }

    /**
     * The first call fixes the instance, built from the application context.
     */
    public synchronized static SearchHistoryDao getInstance(Context context) {
        if (instance == null) {
            instance = new SearchHistoryDao(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized boolean insertHistory(SearchHistoryEntry history) {
        boolean result;
        SQLiteDatabase db = dbHelper.getWritableDb();
        if (!db.isOpen()) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("keyword", history.getKeyword());
        values.put("channel", history.getChannel());
        values.put("count", history.getCount());
        values.put("searchTime", history.getSearchTime());
        long rowid = db.insert("search_history", null, values);
        // SQLiteDatabase.insert returns -1 on failure, so a positive row id means the row was
        // written.
        result = rowid > 0;

        return result;
    }

    /**
     * Results come newest first by searchTime. The list is empty when the channel has no rows, and
     * null when the database is closed or the query gives no cursor.
     */
    public List<SearchHistoryEntry> getHistoryByChannel(int channel) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        if (!db.isOpen()) {
            return null;
        }
        Cursor cursor = db.query("search_history", null,
                "channel = ?",
                new String[]{String.valueOf(channel)}, null, null, "searchTime desc");
        if (cursor == null) {
            return null;
        }
        List<SearchHistoryEntry> list = new ArrayList<SearchHistoryEntry>();
        while (cursor.moveToNext()) {
            list.add(cursorToEntry(cursor));
        }
        cursor.close();
        return list;
    }

    public synchronized boolean updateHistory(SearchHistoryEntry history) {
        boolean result = false;
        SQLiteDatabase db = dbHelper.getWritableDb();
        if (!db.isOpen()) {
            return result;
        }
        ContentValues values = new ContentValues();
        values.put("keyword", history.getKeyword());
        values.put("channel", history.getChannel());
        values.put("count", history.getCount());
        values.put("searchTime", history.getSearchTime());
        // Matches on keyword and channel, so only the entry in this channel is overwritten.
        int row = db.update("search_history", values, "keyword = ? and channel = ?",
                new String[]{history.getKeyword(), String.valueOf(history.getChannel())});
        result = row > 0;
        return result;
    }

    /**
     * Reads columns by name, so column order does not matter. It needs all four columns, which a
     * query with a null projection returns.
     */
    public SearchHistoryEntry cursorToEntry(Cursor cursor) {
        SearchHistoryEntry entry = new SearchHistoryEntry();
        entry.setKeyword(cursor.getString(cursor.getColumnIndex("keyword")));
        entry.setChannel(cursor.getInt(cursor.getColumnIndex("channel")));
        entry.setCount(cursor.getInt(cursor.getColumnIndex("count")));
        entry.setSearchTime(cursor.getLong(cursor.getColumnIndex("searchTime")));
        return entry;
    }

    /**
     * The channel is taken as a long here but stored as an int. String.valueOf gives the same text
     * for equal values, for example 3 becomes "3", so the match still works.
     */
    public synchronized boolean deleteByChannel(long channel) {
        boolean result;
        SQLiteDatabase db = dbHelper.getWritableDb();
        if (!db.isOpen()) {
            return false;
        }
        int row = db.delete("search_history", "channel = ?", new String[]{String.valueOf(channel)});
        result = row > 0;
        return result;
    }

    public synchronized boolean deleteByChannelAndKeyword(long channel, String keyword) {
        SQLiteDatabase db = dbHelper.getWritableDb();
        if (!db.isOpen()) {
            return false;
        }
        // Removes a single keyword from one channel. Returns false when no row matched.
        int row = db.delete("search_history", "channel = ? and keyword=?", new String[]{String.valueOf(channel), keyword});
        return row > 0;
    }
}
