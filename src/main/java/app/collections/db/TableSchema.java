/*
 * Contract for a table description: a table name plus parallel column-name and column-type arrays
 * of equal length.
 */
package app.collections.db;

import android.provider.BaseColumns;

public abstract class TableSchema implements BaseColumns {
    public abstract String[] getColumnNames();

    public abstract String getTableName();

    public abstract String[] getColumnTypes();
}
