/*
 * Schema of the rss_action_history table as parallel name and type arrays.
 * createRssActionHistoryTable creates the table with IF NOT EXISTS, and onUpgrade adds missing
 * columns when the table exists.
 */
package app.collections.db;

public final class RssActionHistoryTable extends TableSchema {
    public static final String[] COLUMNS = new String[]{
            "id",
            "type",
            "action",
            "actiontype",
            "cataid",
            "uuid",
            "dxid",
            "cover",
            "ssnum",
            "bookname",
            "author",
            "owner"
    };

    /**
     * id is an integer primary key, so SQLite assigns it when an insert leaves it out.
     */
    public static final String[] COLUMN_TYPES = new String[]{
            " integer primary key",
            " text",
            " integer",
            " integer",
            " text",
            " text",
            " text",
            " text",
            " text",
            " text",
            " text",
            " text",
    };

    @Override
    public String[] getColumnNames() {
        return COLUMNS;
    }

    @Override
    public String[] getColumnTypes() {
        return COLUMN_TYPES;
    }

    @Override
    public String getTableName() {
        return "rss_action_history";
    }

}
