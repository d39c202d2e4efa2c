/*
 * Schema of t_classifys, with names and types paired by index. uuid is the primary key, while _id
 * is a plain integer defaulting to 0. name, insertTime and updateTime have no default and must be
 * supplied on insert.
 */
package app.db;

import app.school.dao.TableSchema;

public final class ClassifyTable extends TableSchema {
    public static final String[] columnNames = {
            "_id", "uuid", "name", "orderBy", "insertTime", "updateTime"
    };

    public static final String[] columnTypes = {
            " INTEGER NOT NULL DEFAULT 0", " TEXT PRIMARY KEY", " TEXT NOT NULL",
            " INTEGER NOT NULL DEFAULT 0", " INTEGER NOT NULL", " INTEGER NOT NULL"
    };

    static final String TABLE_NAME = "t_classifys";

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
