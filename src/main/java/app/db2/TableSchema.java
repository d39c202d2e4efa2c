/*
 * Abstract table description giving a name and parallel column-name and column-type arrays, which
 * OpdsDatabase reads to create and extend tables.
 */
package app.db2;

import android.provider.BaseColumns;

public abstract class TableSchema implements BaseColumns {
    public TableSchema(SchemaPlaceholder placeholder) {
        this();
    }

    public TableSchema() {
    }

    public abstract String[] columnNames();

    public abstract String tableName();

    public abstract String[] columnTypes();
}
