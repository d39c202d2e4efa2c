/*
 * Base for table definitions: subclasses give the table name and parallel column name and type
 * arrays, which DbManager turns into SQL.
 */
package app.download.db;

import android.provider.BaseColumns;

/**
 * 数据库表结构标准。不提供默认实现。子类必须实现。
 * <p>
 * 这个类不应当直接被使用。请使用子类替代。
 */
public abstract class TableSchema implements BaseColumns {

	public TableSchema() {
		super();
	}

	public abstract String getTableName();

	public abstract String[] getColumnNames();

	public abstract String[] getColumnTypes();

	public TableSchema(ConstructorTag tag) {
		this();
	}

}
