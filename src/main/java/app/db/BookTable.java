/*
 * Schema of t_books. columnNames and columnTypes are parallel 13-entry arrays, where entry i of
 * one pairs with entry i of the other, so both must change together. _id is the text primary key;
 * pageNum, startPage and bookSource are integers defaulting to 0.
 */
package app.db;

import app.school.dao.TableSchema;

public final class BookTable extends TableSchema {
    public static final String[] columnNames = {
            "_id", "bookType", "bookPath", "title", "author", "subject", "publisher",
            "publishdate", "pageNum", "startPage", "bookSource", "cover", "md5"
    };

    public static final String[] columnTypes = {
            " TEXT PRIMARY KEY", " INTEGER NOT NULL DEFAULT 0", " TEXT", " TEXT",
            " TEXT", " TEXT", " TEXT", " TEXT", " INTEGER NOT NULL DEFAULT 0",
            " INTEGER NOT NULL DEFAULT 0", " INTEGER NOT NULL DEFAULT 0", " TEXT", " TEXT"
    };

    static final String TABLE_NAME = "t_books";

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
