/*
 * Schema of t_shelf. columnNames and columnTypes are parallel, paired by index, so both must
 * change together. _id is the text primary key; insertTime and updateTime have no default and must
 * be supplied on insert.
 */
package app.db;

import app.school.dao.TableSchema;

public final class ShelfTable extends TableSchema {
    public static final String[] columnNames = {
            "_id", "completed", "bookProtocol", "classify", "orderBy", "insertTime",
            "updateTime"
    };

    public static final String[] columnTypes = {
            " TEXT PRIMARY KEY", " INTEGER NOT NULL DEFAULT 0", " TEXT",
            " TEXT", " INTEGER NOT NULL DEFAULT 0", " INTEGER NOT NULL",
            " INTEGER NOT NULL"
    };

    static final String TABLE_NAME = "t_shelf";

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
