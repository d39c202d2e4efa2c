/*
 * Schema of t_recent, with names and types paired by index. ssid is the primary key, so a book has
 * at most one recent row. pageType, pageNo and fromType default to 0; both times must be supplied
 * on insert.
 */
package app.db;

import app.school.dao.TableSchema;

public final class RecentTable extends TableSchema {
    public static final String[] columnNames = {
            "ssid", "pageType", "pageNo", "fromType", "extInfo", "insertTime", "updateTime"
    };

    public static final String[] columnTypes = {
            " TEXT PRIMARY KEY", " INTEGER NOT NULL DEFAULT 0", " INTEGER NOT NULL DEFAULT 0",
            " INTEGER NOT NULL DEFAULT 0", " TEXT", " INTEGER NOT NULL", " INTEGER NOT NULL"
    };

    static final String TABLE_NAME = "t_recent";

    @Override
    public String[] getColumns() {
        return columnNames;
    }

    @Override
    public String[] getColumnTypes() {
        return columnTypes;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
