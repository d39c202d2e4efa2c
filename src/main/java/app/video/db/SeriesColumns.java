/*
 * Column and table names for the series table, used by DatabaseHelper.createSeriesTable. SQL
 * statements that touch that table must use these exact names.
 */
package app.video.db;

/**
 * Table and column names of the series table.
 */
public final class SeriesColumns {
    /**
     * Changing any value here changes the SQL for new tables only. Tables already on disk keep
     * their old names.
     */
    public static final String TABLE_NAME = "series";
    public static final String SERIES_ID = "series_id";
    public static final String SERIES_NAME = "series_name";
    public static final String CATEGORY_ID = "category_id";
    /**
     * total_count, score, score_count and play_times are all created as TEXT, matching the String
     * fields of SeriesInfo.
     */
    public static final String TOTAL_COUNT = "total_count";
    public static final String SCORE = "score";
    public static final String SCORE_COUNT = "score_count";
    public static final String PLAY_TIMES = "play_times";
    public static final String UPDATE_TIME = "update_time";
    public static final String CREATE_TIME = "create_time";
    public static final String SPEAKER = "speaker";
    public static final String COVER_URL = "cover_url";
    public static final String AREA = "area";
    public static final String TAGS = "tags";
    public static final String SUMMARY = "summary";
}
