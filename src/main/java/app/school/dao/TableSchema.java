/*
 * Contract each table class fills: a table name plus column-name and type arrays of equal length,
 * read in step by LibraryDatabase.
 */
package app.school.dao;

import android.provider.BaseColumns;

public abstract class TableSchema implements BaseColumns {
	
    public abstract String[] getColumns();
    public abstract String[] getColumnTypes();
    public abstract String getTableName();
	
}
