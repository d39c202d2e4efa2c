/*
 * Describes the search_history table for SearchDbManager: its name and four columns, with the
 * types kept in a parallel array in the same order.
 */
package app.searchhistory;

/**
 * 搜索记录表
 */
public final class SearchHistoryTable extends TableSchema {

    /**
     * 搜索记录表名
     */
    public static final String TABLE_NAME = "search_history";

    public static final String[] COLUMN_NAMES = {
            "keyword",  //搜索词
            "channel",  //频道
            "count",
            "searchTime",  //搜索时间
    };

    /**
     * Each type starts with a space because buildColumnDefinitions appends it directly after the
     * column name.
     */
    public static final String[] COLUMN_TYPES = {
            " text", " integer", " integer", " integer"
    };

    public SearchHistoryTable() {
        super(null);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumnNames() {
        return COLUMN_NAMES;
    }

    @Override
    public String[] getColumnTypes() {
        return COLUMN_TYPES;
    }

}
