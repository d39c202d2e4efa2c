/*
 * Column and table names for the video table, which DatabaseHelper.onCreate builds in this same
 * order. VideoInfo has one field for each name.
 */
package app.video.db;

/**
 * Table and column names of the video table.
 */
public final class VideoColumns {
    /**
     * The name video is also part of every CREATE and query built from this constant.
     */
    public static final String TABLE_NAME = "video";
    public static final String VIDEO_ID = "video_id";
    public static final String VIDEO_NAME = "video_name";
    public static final String VIDEO_URL = "video_url";
    public static final String LOCAL_PATH = "local_path";
    public static final String COVER_URL = "cover_url";
    public static final String SERIES_ID = "series_id";
    public static final String CATEGORY_ID = "category_id";
    public static final String SPEAKER = "speaker";
    /**
     * download_status holds VideoInfo's status codes, from 0 for downloaded to 3 for waiting.
     */
    public static final String DOWNLOAD_STATUS = "download_status";
    public static final String PROGRESS = "progress";
    /**
     * file_size is TEXT and is parsed back to bytes by VideoInfo.getTotal.
     */
    public static final String FILE_SIZE = "file_size";
    public static final String COUNT = "count";
    public static final String RECORD_ID = "record_id";
    public static final String SUMMARY = "summary";
    public static final String TYPE = "type";
}
