package app.upload.cache;

import android.provider.BaseColumns;

/**
 * 描述数据库的表
 *
 */
public abstract class TableSchema implements BaseColumns {
	/**
	 * 返回表名
	 * @return
	 */
	public abstract String getTableName();
	
	/**
	 * 返回数据库的所有列名
	 * @return
	 */
	public abstract String[] getColumnNames();
	
	/**
	 * 返回数据库的所有列类型
	 * @return
	 */
	public abstract String[] getColumnTypes();
}
