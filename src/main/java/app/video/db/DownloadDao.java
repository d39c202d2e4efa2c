/*
 * Keeps each download thread's offset in the download_data table, one row per video_id and
 * thread_id, through a single SQLiteDatabase opened by a DatabaseHelper. saveThreads writes a
 * video's starting rows in one transaction. updateThreadPos moves a single thread's offset,
 * getThreadPositions and getTotalPos read the offsets back, and deleteByVideo drops every row for
 * a video. The writing methods are synchronized on the instance from getInstance, while the two
 * reads take no lock.
 */
package app.video.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DownloadDao {

    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    public static DownloadDao instance;
    public DatabaseHelper helper;
    public SQLiteDatabase database;

    public static DownloadDao getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDao(context.getApplicationContext());
        }
        return instance;
    }

    public DownloadDao(Context context) {
        helper = new DatabaseHelper(context);
        try {
            // If openDatabase throws, the stack trace is printed, the table-creation call is
            // skipped and database stays null.
            database = helper.openDatabase();
            helper.createDownloadTable(database);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Map<Integer, Integer> getThreadPositions(String videoId) {
        String[] selectionArgs = {videoId};
        Cursor cursor = database
                .rawQuery(
                        "select thread_id, thread_pos from download_data where video_id=?",
                        selectionArgs);
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        // Each row maps thread_id to thread_pos. A repeated thread_id overwrites the earlier
        // entry, and a video with no rows gives an empty map.
        while (cursor.moveToNext()) {
            map.put(cursor.getInt(0), cursor.getInt(1));
        }
        cursor.close();
        return map;
    }

    /**
     * Threads at 100 and 250 give 350, and a video with no rows gives -1.
     */
    public int getTotalPos(String videoId) {
        String[] selectionArgs = {videoId};
        Cursor cursor = database
                .rawQuery(
                        "select thread_pos from download_data where video_id=?",
                        selectionArgs);
        int pos = -1;
        while (cursor.moveToNext()) {
            // Math.max lifts the -1 start to 0 before the first add, so -1 can only come back when
            // no row was read.
            pos = Math.max(pos, 0) + cursor.getInt(0);
        }
        cursor.close();
        return pos;
    }

    public synchronized void saveThreads(String videoId,
            Map<Integer, Integer> threads, int total) {
        // The inserts commit together. If any execSQL throws, setTransactionSuccessful is skipped
        // and endTransaction rolls back the whole batch.
        database.beginTransaction();
        try {
            for (Map.Entry<Integer, Integer> entry : threads.entrySet()) {
                // Each map entry becomes one row holding the thread id and its position, and every
                // row carries the same total.
                String sql =
                        "insert into download_data(video_id, thread_id, thread_pos, thread_total) values(?,?,?,?)";
                database.execSQL(
                        sql,
                        new Object[] {
                                videoId,
                                entry.getKey(), entry.getValue(), total});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public synchronized void updateThreadPos(String videoId, int threadId,
            int pos) {
        String sql = "update download_data set thread_pos=? where video_id=? and thread_id=?";
        // Arguments bind in placeholder order: position, then video id, then thread id. When no
        // row matches, nothing changes and no error is raised.
        database.execSQL(sql, new Object[] {
                pos, videoId, threadId});
    }

    public synchronized void deleteByVideo(String videoId) {
        String sql = "delete from download_data where video_id=?";
        database.execSQL(sql, new Object[] {
                videoId});
    }

}
