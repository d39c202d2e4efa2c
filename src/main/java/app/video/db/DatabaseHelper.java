/*
 * Opens the video.sqlite3 database and, on first creation, builds the video and play_list tables.
 * The series, play_record and download_data tables are created only when one of the create methods
 * is called with an open database. Every CREATE uses IF NOT EXISTS, so repeating a call is
 * harmless. openDatabase returns a writable handle and reports open failures as a checked
 * java.sql.SQLException.
 */
package app.video.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.SQLException;

/**
 * The video database: downloaded videos and the play list are created with it; the series, play
 * record and download tables by the DAOs that use them.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "video.sqlite3";

    /**
     * Stays at 1. onUpgrade does nothing, so raising this value alone leaves existing tables
     * unchanged.
     */
    public static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. Its columns follow the VideoColumns
        // names and the VideoInfo fields, and file_size is TEXT so that VideoInfo.getTotal can
        // parse it.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + VideoColumns.TABLE_NAME + "("
                + VideoColumns.VIDEO_ID + " TEXT, "
                + VideoColumns.VIDEO_NAME + " TEXT, "
                + VideoColumns.VIDEO_URL + " TEXT, "
                + VideoColumns.LOCAL_PATH + " TEXT, "
                + VideoColumns.COVER_URL + " TEXT, "
                + VideoColumns.SERIES_ID + " TEXT, "
                + VideoColumns.CATEGORY_ID + " TEXT, "
                + VideoColumns.SPEAKER + " TEXT, "
                + VideoColumns.DOWNLOAD_STATUS + " INTEGER, "
                + VideoColumns.PROGRESS + " INTEGER, "
                + VideoColumns.FILE_SIZE + " TEXT, "
                + VideoColumns.COUNT + " INTEGER, "
                + VideoColumns.RECORD_ID + " TEXT, "
                + VideoColumns.SUMMARY + " TEXT, "
                + VideoColumns.TYPE + " INTEGER)");
        // Its columns match, in name and order, the play-list fields of AudioItem. The column
        // scoreCount is camel-case, unlike the others.
        db.execSQL("CREATE TABLE IF NOT EXISTS play_list(video_id TEXT, video_name TEXT, speaker TEXT, "
                + "category_id TEXT, cover_name TEXT, video_file_name TEXT, video_local_path TEXT, "
                + "current_play_time INTEGER, video_type INTEGER, remote_cover_url TEXT, m3u8_url TEXT, "
                + "series_id TEXT, current_play INTEGER, playtimes TEXT, score TEXT, scoreCount TEXT, "
                + "video_abstract TEXT, last_play INTEGER, last_progress INTEGER, total_count INTEGER, "
                + "module_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * getWritableDatabase creates the file and runs onCreate on first use. A SQLiteException is
     * wrapped so callers must handle the checked java.sql.SQLException.
     */
    public SQLiteDatabase openDatabase() throws SQLException {
        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            throw new SQLException(e);
        }
    }

    /**
     * Not part of onCreate, so the caller must run it on an open database before touching the
     * series table. Every column is TEXT, counts and scores included.
     */
    public void createSeriesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SeriesColumns.TABLE_NAME + "("
                + SeriesColumns.SERIES_ID + " TEXT, "
                + SeriesColumns.SERIES_NAME + " TEXT, "
                + SeriesColumns.CATEGORY_ID + " TEXT, "
                + SeriesColumns.TOTAL_COUNT + " TEXT, "
                + SeriesColumns.SCORE + " TEXT, "
                + SeriesColumns.SCORE_COUNT + " TEXT, "
                + SeriesColumns.PLAY_TIMES + " TEXT, "
                + SeriesColumns.UPDATE_TIME + " TEXT, "
                + SeriesColumns.CREATE_TIME + " TEXT, "
                + SeriesColumns.SPEAKER + " TEXT, "
                + SeriesColumns.COVER_URL + " TEXT, "
                + SeriesColumns.AREA + " TEXT, "
                + SeriesColumns.TAGS + " TEXT, "
                + SeriesColumns.SUMMARY + " TEXT)");
    }

    /**
     * The play_record columns series_id, video_episode, play_length and total_length match the
     * PlayRecord fields. last_update has no field there.
     */
    public void createPlayRecordTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS play_record(series_id TEXT, video_episode INTEGER, "
                + "play_length INTEGER, total_length INTEGER, last_update INTEGER)");
    }

    /**
     * Each row keys one video_id and thread_id to two integer positions, thread_pos and
     * thread_total.
     */
    public void createDownloadTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS download_data(video_id TEXT, thread_id INTEGER, "
                + "thread_pos INTEGER, thread_total INTEGER)");
    }
}
