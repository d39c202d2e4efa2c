/*
 * Describes the search_history table for TableSchema. Column names and types are matched by index,
 * so both arrays must keep the same length and order.
 */
package cloud.talbetia;

import app.school.dao.TableSchema;

public final class SearchHistoryTable extends TableSchema{
	/**
	 * 表的列集合
	 */
	public static final String[] columns = {"keyword","channel","count","searchTime"};

	/**
	 * 表各列的类型
	 */
	public static final String[] types = {" text"," integer"," integer"," integer" };


	
	@Override
	public String[] getColumns() {
		return columns;
	}
	

	@Override
	public String[] getColumnTypes() {
		return types;
	}

	@Override
	public String getTableName() {
		return "search_history";
	}

}
