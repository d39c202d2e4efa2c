/*
 * Maps AudioItem objects to and from rows of the play_list table, and looks rows up and updates
 * them by series_id. toValues and fromCursor are the two conversions. insert adds a row and
 * findBySeriesId reads the first matching one. updateProgress, updateDetails and updatePlay each
 * build a partial ContentValues and hand it to updateWhere, the single place where an update runs,
 * which first waits while other threads hold the database lock. One instance is built lazily by
 * getInstance.
 */
package app.video.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.video.util.ErrorLogger;

import java.sql.SQLException;

public class PlayListDao {
    /**
     * Tag for the lock-wait log line in updateWhere.
     */
    public static final String TAG = "q";
    public static PlayListDao instance;
    public DatabaseHelper helper;
    public SQLiteDatabase database;

    public static PlayListDao getInstance(Context context) {
        if (instance == null) {
            instance = new PlayListDao(context);
        }
        return instance;
    }

    public PlayListDao(Context context) {
        // If openDatabase throws, the trace is printed and database stays null. Unlike the other
        // DAOs, this constructor makes no table-creation call.
        helper = new DatabaseHelper(context.getApplicationContext());
        try {
            database = helper.openDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Text and boxed fields are copied only when non-null. An update built from these values
     * therefore leaves the columns of null fields untouched, and an insert leaves those columns to
     * the table's defaults.
     */
    public ContentValues toValues(AudioItem videoPlayInfo) {
        ContentValues videoValues = new ContentValues();
        if (videoPlayInfo.getVideoId() != null) {
            videoValues.put("video_id", videoPlayInfo.getVideoId());
        }

        if (videoPlayInfo.getVideoName() != null) {
            videoValues.put("video_name", videoPlayInfo.getVideoName());
        }

        if (videoPlayInfo.getSpeaker() != null) {
            videoValues.put("speaker", videoPlayInfo.getSpeaker());
        }

        if (videoPlayInfo.getCategoryId() != null) {
            videoValues.put("category_id", videoPlayInfo.getCategoryId());
        }

        if (videoPlayInfo.getCoverName() != null) {
            videoValues.put("cover_name", videoPlayInfo.getCoverName());
        }

        if (videoPlayInfo.getVideoFileName() != null) {
            videoValues.put("video_file_name", videoPlayInfo.getVideoFileName());
        }

        if (videoPlayInfo.getVideoLocalPath() != null) {
            videoValues.put("video_local_path", videoPlayInfo.getVideoLocalPath());
        }

        if (videoPlayInfo.getCurrentPlayTime() != null) {
            videoValues.put("current_play_time", videoPlayInfo.getCurrentPlayTime());
        }

        if (videoPlayInfo.getVideoType() != null) {
            videoValues.put("video_type", videoPlayInfo.getVideoType());
        }

        if (videoPlayInfo.getRemoteCoverUrl() != null) {
            videoValues.put("remote_cover_url", videoPlayInfo.getRemoteCoverUrl());
        }

        if (videoPlayInfo.getM3u8Url() != null) {
            videoValues.put("m3u8_url", videoPlayInfo.getM3u8Url());
        }

        if (videoPlayInfo.getSeriesId() != null) {
            videoValues.put("series_id", videoPlayInfo.getSeriesId());
        }

        if (videoPlayInfo.getCurrentPlay() != null) {
            videoValues.put("current_play", videoPlayInfo.getCurrentPlay());
        }

        if (videoPlayInfo.getPlaytimes() != null) {
            videoValues.put("playtimes", videoPlayInfo.getPlaytimes());
        }

        if (videoPlayInfo.getScore() != null) {
            videoValues.put("score", videoPlayInfo.getScore());
        }

        if (videoPlayInfo.getScoreCount() != null) {
            // This column name is scoreCount in camel case, and fromCursor reads it under the same
            // name.
            videoValues.put("scoreCount", videoPlayInfo.getScoreCount());
        }

        if (videoPlayInfo.getVideoAbstract() != null) {
            videoValues.put("video_abstract", videoPlayInfo.getVideoAbstract());
        }

        // These four are written with no null check, so a 0 in the object overwrites whatever is
        // stored.
        videoValues.put("last_play", Integer.valueOf(videoPlayInfo.getLastPlay()));
        videoValues.put("last_progress", Integer.valueOf(videoPlayInfo.getLastProgress()));
        videoValues.put("total_count", Integer.valueOf(videoPlayInfo.getTotalCount()));
        videoValues.put("module_id", Integer.valueOf(videoPlayInfo.getModuleId()));
        return videoValues;

    }

    /**
     * Reads the row at the cursor's current position, so the caller must already have moved the
     * cursor onto a row. Columns are found by name, which means the query must select all of them,
     * as findBySeriesId does by passing null columns. current_play_time, video_type and
     * current_play are read as ints, while playtimes, score and scoreCount come back as strings.
     */
    public AudioItem fromCursor(Cursor cursor) {
        AudioItem videoPlayInfo = new AudioItem();
        videoPlayInfo.setVideoId(cursor.getString(cursor
                .getColumnIndex("video_id")));
        videoPlayInfo.setVideoName(cursor.getString(cursor.getColumnIndex("video_name")));
        videoPlayInfo.setSpeaker(cursor.getString(cursor
                .getColumnIndex("speaker")));
        videoPlayInfo.setCategoryId(cursor.getString(cursor
                .getColumnIndex("category_id")));
        videoPlayInfo.setCoverName(cursor.getString(cursor.getColumnIndex("cover_name")));
        videoPlayInfo
                .setVideoFileName(cursor.getString(cursor.getColumnIndex("video_file_name")));
        videoPlayInfo.setVideoLocalPath(cursor.getString(cursor
                .getColumnIndex("video_local_path")));
        videoPlayInfo.setCurrentPlayTime(cursor.getInt(cursor
                .getColumnIndex("current_play_time")));
        videoPlayInfo.setVideoType(cursor
                .getInt(cursor.getColumnIndex("video_type")));
        videoPlayInfo.setRemoteCoverUrl(cursor.getString(cursor
                .getColumnIndex("remote_cover_url")));
        videoPlayInfo.setM3u8Url(cursor
                .getString(cursor.getColumnIndex("m3u8_url")));
        videoPlayInfo.setSeriesId(cursor
                .getString(cursor.getColumnIndex("series_id")));
        videoPlayInfo.setCurrentPlay(cursor.getInt(cursor
                .getColumnIndex("current_play")));
        videoPlayInfo.setPlaytimes(cursor.getString(cursor
                .getColumnIndex("playtimes")));
        videoPlayInfo.setScore(cursor.getString(cursor
                .getColumnIndex("score")));
        videoPlayInfo.setScoreCount(cursor.getString(cursor
                .getColumnIndex("scoreCount")));
        videoPlayInfo.setVideoAbstract(cursor.getString(cursor
                .getColumnIndex("video_abstract")));
        videoPlayInfo.setLastPlay(cursor.getInt(cursor
                .getColumnIndex("last_play")));
        videoPlayInfo.setLastProgress(cursor
                .getInt(cursor.getColumnIndex("last_progress")));
        videoPlayInfo.setTotalCount(cursor
                .getInt(cursor.getColumnIndex("total_count")));
        videoPlayInfo.setModuleId(cursor
                .getInt(cursor.getColumnIndex("module_id")));

        return videoPlayInfo;

    }

    public AudioItem findBySeriesId(String seriesId) {
        String whereClause = "series_id = ?";
        // Only the first matching row is turned into an AudioItem. No match, or a null cursor,
        // returns null.
        Cursor cursor = database.query("play_list", null,
                whereClause, new String[] {
                    seriesId
                }, null, null, null);
        AudioItem videoPlayInfo = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                videoPlayInfo = fromCursor(cursor);
            }
            cursor.close();
        }
        return videoPlayInfo;
    }

    public synchronized long insert(AudioItem video) {
        // video_id is the null-column hack SQLite needs for an empty values set, but toValues
        // always puts four int columns. Returns the new row id, or -1 on failure. The method is
        // synchronized on the same monitor as updateWhere.
        return database
                .insert("play_list", "video_id", toValues(video));
    }

    /**
     * Writes current_play, current_play_time and last_progress only, so module_id and total_count
     * keep their stored values.
     */
    public boolean updateProgress(String seriesId, int currentPlay,
            int currentProgress, int currentSection) {

        // currentProgress goes to current_play_time and currentSection to last_progress. The
        // result is true when at least one row with this series_id changed.
        ContentValues values = new ContentValues();
        values.put("current_play", Integer.valueOf(currentPlay));
        values.put("current_play_time", Integer.valueOf(currentProgress));
        values.put("last_progress", Integer.valueOf(currentSection));
        return updateWhere(seriesId, "series_id = ?",
                values) > 0;
    }

    public boolean updateDetails(String seriesId, int currentPlay,
            int currentProgress, int currentSection, int totalCount,
            int type, String file) {
        // Writes the same three columns as updateProgress plus total_count and module_id, the
        // latter taken from type. video_file_name changes only when file is non-null.
        ContentValues values = new ContentValues();
        values.put("current_play", Integer.valueOf(currentPlay));
        values.put("current_play_time", Integer.valueOf(currentProgress));
        values.put("last_progress", Integer.valueOf(currentSection));
        values.put("total_count", Integer.valueOf(totalCount));
        values.put("module_id", Integer.valueOf(type));
        if (file != null) {
            values.put("video_file_name", file);
        }
        return updateWhere(seriesId, "series_id = ?",
                values) > 0;
    }

    /**
     * Spins in 10 ms sleeps while another thread holds the database lock. If the calling thread
     * itself holds it, the update runs at once.
     */
    public final synchronized int updateWhere(String seriesId, String whereClause,
            ContentValues values) {
        // wait until no other thread holds the database lock
        while (database.isDbLockedByOtherThreads()) {
            ErrorLogger.logWithTag(TAG, "update === db is locked by other or current threads!");
            try {
                // Interruption is caught and printed and the loop keeps waiting, so an interrupt
                // does not end the wait.
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // seriesId is the only bound argument, so whereClause must hold exactly one placeholder,
        // as series_id = ? does in each caller here. Returns the number of rows changed.
        return database.update("play_list", values, whereClause, new String[] {
                seriesId
        });
    }

    public boolean updatePlay(String seriesId, int currentSection, int type) {
        // Sets last_play from currentSection and module_id from type, leaving the progress columns
        // as stored.
        ContentValues values = new ContentValues();
        values.put("last_play", Integer.valueOf(currentSection));
        values.put("module_id", Integer.valueOf(type));
        return updateWhere(seriesId, "series_id = ?",
                values) > 0;
    }

}
