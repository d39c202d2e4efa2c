package app.searchhistory;

import android.provider.BaseColumns;

/**
 * @description：表结构基类，声明子类必须实现的方法
 */
public abstract class TableSchema implements BaseColumns {

    /**
     * Subclasses give the table name and two parallel arrays, where column types line up with
     * column names by index.
     */
    public TableSchema() {

    }

    /**
     * 初始化方法
     * @param constructorMarker ConstructorMarker的实例
     */
    public TableSchema(ConstructorMarker constructorMarker) {
        this();
    }

    /**
     * 获取表名
     * @return 表名
     */
    public abstract String getTableName();

    /**
     * 获取表中所有字段名称
     * @return 字段数组
     */
    public abstract String[] getColumnNames();

    /**
     * 获取表中所有字段类型
     * @return 字段类型数组，与字段名称数组顺序对应
     */
    public abstract String[] getColumnTypes();
}
