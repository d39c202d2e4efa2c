/*
 * Schema of the usersetting table, one row per username; the table is created with a new database
 * and given missing columns on upgrade.
 */
package app.collections.db;

public final class UserSettingTable extends TableSchema {

    public static final String[] COLUMNS = new String[]{
            "username",
            "wifi_only",
            "rss_updated",
            "favorite_update",
            "rss_font_level"
    };

    /**
     * username is the non-null primary key; the integer settings default to 0, except
     * rss_font_level, which defaults to 1.
     */
    public static final String[] COLUMN_TYPES = new String[]{
            " text not null primary key",
            " integer default 0",
            " integer default 0 ",
            " integer default 0 ",
            " integer default 1 "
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
        return "usersetting";
    }
}
