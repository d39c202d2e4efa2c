/*
 * Describes the t_statistics table: its name and six columns with their SQLite types.
 * StatisticsDatabase uses it to create the table and add missing columns, and StatisticDao uses
 * its column constants.
 */
package app.statistics.db;

public class StatisticsTable extends TableSchema {

	public static final String TABLE_NAME = "t_statistics";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_METHOD = "method";
	public static final String COLUMN_PARAMS = "params";
	public static final String COLUMN_USERNAME = "username";
	public static final String COLUMN_SCHOOLID = "schoolId";

	/***************************************** 字段start **************************************************/
	public String[] columnNames = new String[] { COLUMN_ID, COLUMN_URL,
			COLUMN_METHOD, COLUMN_PARAMS, COLUMN_USERNAME, COLUMN_SCHOOLID };

	/**
	 * Matches columnNames by index. Each type begins with a space because the SQL builders append
	 * it straight after the name. id is an autoincrement key, so inserts leave it out.
	 */
	public String[] columnTypes = new String[] { " integer primary key autoincrement",
			" text", " text", " text", " text", " integer" };

	/***************************************** 字段end **************************************************/

	@Override
	public String[] getColumnNames() {
		return columnNames;
	}

	@Override
	public String[] getColumnTypes() {
		return columnTypes;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

}
