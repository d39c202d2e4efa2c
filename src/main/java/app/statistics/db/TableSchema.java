/*
 * Base for table definitions that supply a table name and parallel arrays of column names and SQL
 * types.
 */
package app.statistics.db;

import android.provider.BaseColumns;

/**
 * 数据库表定义
 *
 */
public abstract class TableSchema implements BaseColumns {
	
	public abstract String[] getColumnNames();
    
    public abstract String[] getColumnTypes();
    
    public abstract String getTableName();
    
    
    public TableSchema() {
    }
}
