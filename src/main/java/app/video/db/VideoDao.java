/*
 * Persists VideoInfo download entries in the table named by VideoColumns.TABLE_NAME. Rows are
 * matched by video id, except updateRecord, which matches by record id. toValues and fromCursor
 * convert between objects and rows. insert, the update methods and deleteVideo change rows and are
 * synchronized on the instance from getInstance, while the find methods and exists read without a
 * lock. The download status column drives the lists: 0 means finished, values above 0 mean
 * pending, and resetStatus turns every 1 into 2.
 */
package app.video.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.LinkedList;

public class VideoDao {
    public static VideoDao instance;
    public DatabaseHelper helper;
    public SQLiteDatabase database;

    public static VideoDao getInstance(Context context) {
        if (instance == null) {
            instance = new VideoDao(context.getApplicationContext());
        }
        return instance;
    }

    public VideoDao(Context context) {
        helper = new DatabaseHelper(context);
        try {
            // If openDatabase throws, the trace is printed and database stays null. No
            // table-creation call is made here.
            database = helper.openDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public synchronized long insert(VideoInfo video) {
        // toValues always puts TYPE, so the values are never empty and the VIDEO_ID null-column
        // hack is not used. Returns the row id, or -1 on failure.
        return database.insert(VideoColumns.TABLE_NAME, VideoColumns.VIDEO_ID, toValues(video));
    }

    public synchronized boolean update(VideoInfo video) {
        // Matches by the object's own video id. The nested synchronized call re-enters the monitor
        // this thread already holds.
        return updateVideo(video.getVideoId(), video);
    }

    public synchronized boolean deleteVideo(String videoId) {
        String whereClause = VideoColumns.VIDEO_ID + " = ?";
        // True when at least one row was removed.
        return database.delete(VideoColumns.TABLE_NAME, whereClause,
                new String[] {
                    videoId}) > 0;
    }

    public synchronized boolean updateCount(String videoId, int count) {
        String whereClause = VideoColumns.VIDEO_ID + " = ?";
        ContentValues c = new ContentValues();
        // Only the count column changes, and the other columns keep their stored values.
        c.put(VideoColumns.COUNT, count);
        return database.update(VideoColumns.TABLE_NAME, c, whereClause,
                new String[] {
                    videoId}) > 0;
    }

    public synchronized boolean updateStatus(String videoId, int status) {
        String whereClause = VideoColumns.VIDEO_ID + " = ?";
        ContentValues c = new ContentValues();
        c.put(VideoColumns.DOWNLOAD_STATUS, status);
        return database.update(VideoColumns.TABLE_NAME, c, whereClause,
                new String[] {
                    videoId}) > 0;
    }

    public synchronized boolean updateVideo(String videoId, VideoInfo video) {
        String whereClause = VideoColumns.VIDEO_ID + " = ?";
        // Null fields in video are left out and keep their stored values, but TYPE is always
        // overwritten. A non-null video id in the object that differs from videoId rewrites the
        // row's id column to the new value.
        ContentValues videoValues = toValues(video);

        return database.update(VideoColumns.TABLE_NAME, videoValues, whereClause,
                new String[] {
                    videoId}) > 0;
    }

    public VideoInfo findByVideoId(String videoId) {
        String whereClause = VideoColumns.VIDEO_ID + " = ?";
        Cursor cursor = database.query(VideoColumns.TABLE_NAME, null, whereClause,
                new String[] {
                    videoId}, null, null, null);
        VideoInfo video = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                video = fromCursor(cursor);
            }
            cursor.close();
        }
        return video;
    }

    public boolean exists(String videoId) {
        String whereClause = VideoColumns.VIDEO_ID + " = ?";
        Cursor cursor = database.query(VideoColumns.TABLE_NAME, null, whereClause,
                new String[] {
                    videoId}, null, null, null);
        int count = 0;
        if (cursor != null) {
            // A full-row query is run only to read its row count.
            count = cursor.getCount();
        }
        cursor.close();
        return count > 0;
    }

    /**
     * Pending means DOWNLOAD_STATUS above 0 (1 downloading, 2 paused, 3 waiting). The type is bound
     * as a string.
     */
    public LinkedList<VideoInfo> findPending(int type) {
        String whereClause = VideoColumns.DOWNLOAD_STATUS + " > 0 and "
                + VideoColumns.TYPE + " = ?";
        Cursor cursor = database.query(VideoColumns.TABLE_NAME, null, whereClause,
                new String[] {
                    String.valueOf(type)
                }, null, null, null);

        // No ORDER BY is given, so the list follows whatever row order SQLite returns.
        LinkedList<VideoInfo> videos = new LinkedList<VideoInfo>();
        while (cursor.moveToNext()) {
            videos.add(fromCursor(cursor));
        }

        cursor.close();

        return videos;
    }

    /**
     * Downloaded means DOWNLOAD_STATUS is 0, the finished state.
     */
    public LinkedList<VideoInfo> findDownloaded(int type) {
        String whereClause = VideoColumns.DOWNLOAD_STATUS + " = 0 and "
                + VideoColumns.TYPE + " = ?";
        Cursor cursor = database.query(VideoColumns.TABLE_NAME, null, whereClause,
                new String[] {
                    String.valueOf(type)
                }, null, null, null);

        // As in findPending, there is no sort, and a type with no finished rows gives an empty
        // list.
        LinkedList<VideoInfo> videos = new LinkedList<>();
        while (cursor.moveToNext()) {
            videos.add(fromCursor(cursor));
        }

        cursor.close();

        return videos;
    }

    public synchronized boolean updateRecord(String recordId, VideoInfo video) {
        // Same partial update as updateVideo, but matched by record id. A non-null video id in the
        // object also rewrites that column.
        String whereClause = VideoColumns.RECORD_ID + " = ?";
        ContentValues videoValues = toValues(video);
        return database
                .update(
                        VideoColumns.TABLE_NAME, videoValues, whereClause,
                        new String[] {
                            recordId
                        }) > 0;
    }

    public synchronized boolean resetStatus() {
        // Every row at status 1 becomes 2, whatever its type. Returns true if any row changed, and
        // false when no row was at 1.
        String whereClause = VideoColumns.DOWNLOAD_STATUS + " = 1";
        ContentValues c = new ContentValues();
        c.put(VideoColumns.DOWNLOAD_STATUS, 2);
        return database.update(VideoColumns.TABLE_NAME, c, whereClause, null) > 0;
    }

    /**
     * Only non-null getters are copied, so an object with only some fields set updates just those
     * columns. TYPE is put without a check, which keeps the values from ever being empty.
     */
    public ContentValues toValues(VideoInfo video) {
        ContentValues videoValues = new ContentValues();
        if (video.getVideoName() != null) {
            videoValues.put(VideoColumns.VIDEO_NAME, video.getVideoName());
        }
        if (video.getVideoId() != null) {
            videoValues.put(VideoColumns.VIDEO_ID, video.getVideoId());
        }
        if (video.getVideoUrl() != null) {
            videoValues.put(VideoColumns.VIDEO_URL, video.getVideoUrl());
        }
        if (video.getLocalPath() != null) {
            videoValues.put(VideoColumns.LOCAL_PATH, video.getLocalPath());
        }
        if (video.getCoverUrl() != null) {
            videoValues.put(VideoColumns.COVER_URL, video.getCoverUrl());
        }
        if (video.getSeriesId() != null) {
            videoValues.put(VideoColumns.SERIES_ID, video.getSeriesId());
        }
        if (video.getCategoryId() != null) {
            videoValues.put(VideoColumns.CATEGORY_ID, video.getCategoryId());
        }
        if (video.getSpeaker() != null) {
            videoValues.put(VideoColumns.SPEAKER, video.getSpeaker());
        }
        if (video.getDownloadStatus() != null) {
            videoValues.put(VideoColumns.DOWNLOAD_STATUS, video.getDownloadStatus());
        }
        if (video.getProgress() != null) {
            videoValues.put(VideoColumns.PROGRESS, video.getProgress());
        }
        if (video.getFileSize() != null) {
            videoValues.put(VideoColumns.FILE_SIZE, video.getFileSize());
        }
        if (video.getCount() != null) {
            videoValues.put(VideoColumns.COUNT, video.getCount());
        }
        if (video.getRecordId() != null) {
            videoValues.put(VideoColumns.RECORD_ID, video.getRecordId());
        }
        if (video.getSummary() != null) {
            videoValues.put(VideoColumns.SUMMARY, video.getSummary());
        }
        videoValues.put(VideoColumns.TYPE, video.getType());
        return videoValues;
    }

    /**
     * Reads the current row by column name, so the cursor must come from a select-all query like
     * the ones in this class. Count, status, progress and type are read as ints, and file size as
     * a string.
     */
    public VideoInfo fromCursor(Cursor cursor) {
        VideoInfo video = new VideoInfo();
        video.setVideoName(cursor.getString(cursor
                .getColumnIndex(VideoColumns.VIDEO_NAME)));
        video.setVideoId(cursor.getString(cursor
                .getColumnIndex(VideoColumns.VIDEO_ID)));
        video.setVideoUrl(cursor.getString(cursor
                .getColumnIndex(VideoColumns.VIDEO_URL)));
        video.setLocalPath(cursor.getString(cursor
                .getColumnIndex(VideoColumns.LOCAL_PATH)));
        video.setCoverUrl(cursor.getString(cursor
                .getColumnIndex(VideoColumns.COVER_URL)));
        video.setSeriesId(cursor.getString(cursor
                .getColumnIndex(VideoColumns.SERIES_ID)));
        video.setCategoryId(cursor.getString(cursor
                .getColumnIndex(VideoColumns.CATEGORY_ID)));
        video.setSpeaker(cursor.getString(cursor
                .getColumnIndex(VideoColumns.SPEAKER)));
        video.setCount(cursor.getInt(cursor
                .getColumnIndex(VideoColumns.COUNT)));
        video.setDownloadStatus(cursor.getInt(cursor
                .getColumnIndex(VideoColumns.DOWNLOAD_STATUS)));
        video.setProgress(cursor
                .getInt(cursor.getColumnIndex(VideoColumns.PROGRESS)));
        video.setFileSize(cursor.getString(cursor
                .getColumnIndex(VideoColumns.FILE_SIZE)));
        video.setRecordId(cursor.getString(cursor
                .getColumnIndex(VideoColumns.RECORD_ID)));
        video.setSummary(cursor.getString(cursor
                .getColumnIndex(VideoColumns.SUMMARY)));
        video.setType(cursor.getInt(cursor
                .getColumnIndex(VideoColumns.TYPE)));
        return video;
    }
}
