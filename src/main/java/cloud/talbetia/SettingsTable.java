/*
 * Describes the settings table: four columns, with open stored as an integer 1 or 0 to match
 * SettingsDao.
 */
package cloud.talbetia;

import app.school.dao.TableSchema;

public final class SettingsTable extends TableSchema {
	/**
	 * 表的列集合
	 */
	public static final String[] columns = { "id","name", "owner","open" };

	/**
	 * 表各列的类型
	 */
	public static final String[] types = { " text"," text", " text", " integer" };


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
		return "settings";
	}
}
