package app.statistics.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public class StatisticsDatabase {

	public static StatisticsDatabase instance;

	public Context context = null;
	public OpenHelper dbHelper = null;

	
	public StatisticsDatabase(Context context) {
		this.context = context;
	}
	
	/**
	 * Later calls reuse the first instance and its context.
	 */
	public static synchronized StatisticsDatabase getInstance(Context c) {
		if (instance == null) {
			instance = new StatisticsDatabase(c);
		}
		return instance;
	}

	/**
	 * Either getter creates the helper on first use; opening the file inside getReadableDatabase
	 * or getWritableDatabase is what triggers onCreate or onUpgrade.
	 */
	public SQLiteDatabase getReadableDb() {
		if (dbHelper == null) {
			dbHelper = new OpenHelper(context, "statistics.sqlite");
		}
		return dbHelper.getReadableDatabase();
	}

	public SQLiteDatabase getWritableDb() {
		if (dbHelper == null) {
			dbHelper = new OpenHelper(context, "statistics.sqlite");
		}
		return dbHelper.getWritableDatabase();
	}
	
	private class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name) {
			this(context, name, 1);
		}

		public OpenHelper(Context context, String name, int version) {
			this(context, name, null, version);
		}

		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			/*******************************************************************************************
			 * 自动创建表start
			 */
			StatisticsDatabase.this.createTable(db, new StatisticsTable(), StatisticsTable.TABLE_NAME);
			/*********************************************************************************************
			 * 自动创建表end
			 *********************************************************************************************/
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			/********************************************************************************************
			 * 自动进行增加表字段start
			 */
			Set<String> tableNames = StatisticsDatabase.this.readTableNames(db);
			boolean isStatisticsTableExit = tableNames.contains(StatisticsTable.TABLE_NAME);

			// Passing null makes addMissingColumns use the schema's own table name.
			StatisticsDatabase.this.addMissingColumns(db, new StatisticsTable(), null);
			/********************************************************************************************
			 * 自动进行增加表字段end
			 */

		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A lower version runs the same add-missing-columns path, which only adds columns and
			// never removes them.
			onUpgrade(db, oldVersion, newVersion);
		}

	}

	/**
	 * The tableName argument is not used; buildCreateSql is given null and takes the name from the
	 * schema.
	 */
	public final void createTable(SQLiteDatabase db, TableSchema tableSchema,String tableName) {
		db.execSQL(buildCreateSql(tableSchema, null));
	}

	/**
	 * Example with StatisticsTable: CREATE TABLE IF NOT EXISTS "t_statistics"(id integer primary
	 * key autoincrement,url text,method text,params text,username text,schoolId integer). Names
	 * and types are paired by index, so both arrays need equal length; if either is null or empty,
	 * the statement ends with empty parentheses.
	 */
	public final String buildCreateSql(TableSchema tableSchema, String tableName) {
		if (tableName == null) {
			tableName = tableSchema.getTableName();
		}
		StringBuffer dbSql = new StringBuffer();

		dbSql.append("CREATE TABLE IF NOT EXISTS \"");
		dbSql.append(tableName);
		dbSql.append("\"");
		dbSql.append("(");

		String[] columns = tableSchema.getColumnNames();
		String[] types = tableSchema.getColumnTypes();
		if (columns != null && types != null && columns.length > 0
				&& types.length > 0) {

			dbSql.append(columns[0]);
			dbSql.append(types[0]);
			for (int i = 1; i < columns.length; i++) {
				dbSql.append(",");
				dbSql.append(columns[i]);
				dbSql.append(types[i]);
			}
		}
		dbSql.append(")");

		return dbSql.toString();
	}

	public final void addMissingColumns(SQLiteDatabase db, TableSchema tableSchema,
			String tableName) {
		if (tableName == null) {
			tableName = tableSchema.getTableName();
		}

		Cursor c = null;
		try {
			// The table name goes in unquoted; if the query throws, the error is printed, c stays
			// null and no columns are added.
			String sql = "pragma table_info (" + tableName + ")";
			c = db.rawQuery(sql, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		if (c == null) {
			return;
		}
		StringBuffer b = new StringBuffer(" ADD ");
		String[] existedNames = new String[c.getCount()];
		int i = 0;
		while (c.moveToNext()) {
			existedNames[i] = c
					.getString(c.getColumnIndex("name"));
			i++;
		}
		c.close();

		String[] columnNames = tableSchema.getColumnNames();
		String[] columnTypes = tableSchema.getColumnTypes();

		for (int j = 0; j < columnNames.length; j++) {
			String column = columnNames[j];
			// Cuts the buffer back to " ADD " (five characters) before each column, so each
			// statement adds one column, e.g. "ALTER TABLE t_statistics ADD url text".
			b.setLength(5);

			boolean isColumnExisted = false;
			// The name comparison uses String.equals, so it is case-sensitive.
			for (i = 0; i < existedNames.length; i++) {
				if (existedNames[i].equals(column)) {
					isColumnExisted = true;
					break;
				}
			}

			if (!isColumnExisted) {
				b.append(column);
				b.append(columnTypes[j]);
				String sql = "ALTER TABLE " + tableName + b.toString();
				db.execSQL(sql);
			}
		}
	}

	/**
	 * Returns every name in sqlite_master, which lists indexes, views and triggers as well as
	 * tables; the result is null only if the cursor is null.
	 */
	public final Set<String> readTableNames(SQLiteDatabase db) {
		Set<String> tableNames = null;
		Cursor c = db.rawQuery("select name from sqlite_master;", null);
		if (c != null) {
			tableNames = new HashSet<String>();
			while (c.moveToNext()) {
				tableNames.add(c.getString(c.getColumnIndex("name")));
			}
			c.close();
		}
		return tableNames;
	}
}
