/*
 * Schema of the t_weibouser table as parallel name and type arrays; RssDatabaseManager's onUpgrade
 * adds any of these columns that an existing t_weibouser table lacks.
 */
package app.collections.db;

public final class WeiboUserTable extends TableSchema {
    public static final String[] COLUMNS = new String[]{
            "token",
            "secret",
            "platform",
            "expires_time",
            "owner",
            "username",
            "isOpen"
    };

    /**
     * Parallel to COLUMNS: platform, expires_time and isOpen are integers, and the rest are text.
     */
    public static final String[] COLUMN_TYPES = new String[]{
            " text",
            " text",
            " integer",
            " integer",
            " text",
            " text",
            " integer",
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
        return "t_weibouser";
    }

}
