/*
 * Opens one SQLite database for the download records and keeps its schema in step with TableSchema
 * definitions. A process-wide instance builds the inner SQLiteOpenHelper lazily on the first open
 * call. When the database is first created, the helper builds the downloading table from
 * DownloadingTable. On a version change it adds any of that schema's columns the stored table
 * lacks. Each column definition pairs a name with its type string.
 */
package app.download.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DbManager {

	/**
	 * Created on first use by either open method; both share it, so readable and writable handles
	 * come from the same helper.
	 */
	public DbOpenHelper dbHelper = null;
	public Context context = null;

	public static DbManager instance;

	public DbManager(Context context) {
		this.context = context;
		openWritableDatabase();
	}

	public SQLiteDatabase openWritableDatabase() {
		if (dbHelper == null) {
			dbHelper = new DbOpenHelper(this.context, "chaoxingdownload.sqlite3");
		}
		return dbHelper.getWritableDatabase();
	}

	public SQLiteDatabase openReadableDatabase() {
		if (dbHelper == null) {
			dbHelper = new DbOpenHelper(this.context, "chaoxingdownload.sqlite3");
		}
		return dbHelper.getReadableDatabase();
	}

	/**
	 * Synchronized so concurrent first calls build one instance; it keeps the application context
	 * rather than the caller's, so a passed-in Activity is not held.
	 */
	public synchronized static DbManager getInstance(Context context) {
		if (instance == null) {
			instance = new DbManager(context.getApplicationContext());
		}
		return instance;
	}

	public void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS downloading(" + this.buildColumnDefs(new DownloadingTable()) + ")");
	}

	/** 生成列定义。 */
	public final String buildColumnDefs(TableSchema schema) {
		StringBuffer colBuffer = new StringBuffer();
		String[] colNames = schema.getColumnNames();
		String[] colTypes = schema.getColumnTypes();
		if (colNames != null && colTypes != null && colNames.length > 0 && colTypes.length > 0) {
			colBuffer.append(colNames[0]);
			colBuffer.append(colTypes[0]);
			for (int i = 1; i < colNames.length; i++) {
				colBuffer.append(",");
				colBuffer.append(colNames[i]);
				colBuffer.append(colTypes[i]);
			}
		}
		return colBuffer.toString();
	}

	public final boolean tableExists(SQLiteDatabase db, String tableName) {
		boolean result = false;
		Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' and name = ?", new String[] { tableName });
		if (cursor != null) {
			result = cursor.getCount() > 0;
			cursor.close();
		}
		return result;
	}

	public final boolean addMissingColumns(SQLiteDatabase db, TableSchema schema, String existingTableName) {
		boolean tableChanged = false;
		String tableName = (existingTableName != null) ? existingTableName : schema.getTableName();
		Cursor c = null;
		try {
			c = db.rawQuery("pragma table_info (" + tableName + ")", null);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		if (c != null) {
			StringBuffer clause = new StringBuffer(" ADD ");
			String[] colNames = new String[c.getCount()];
			int index = 0;
			while (c.moveToNext()) {
				colNames[index++] = c.getString(c.getColumnIndex("name"));
			}
			c.close();
			String[] expectedColNames = schema.getColumnNames();
			String[] expectedColTypes = schema.getColumnTypes();
			for (int i = 0; i < expectedColNames.length; i++) {
				String name = expectedColNames[i];
				// Cuts the buffer back to " ADD " (five characters) before each column, so a
				// missing totalLen yields "ALTER TABLE downloading ADD totalLen integer".
				clause.setLength(5);
				boolean found = false;
				for (int j = 0; j < colNames.length; j++) {
					if (colNames[j].equals(name)) {
						found = true;
						break;
					}
				}
				if (!found) {
					clause.append(name);
					clause.append(expectedColTypes[i]);
					String sql = "ALTER TABLE " + tableName + clause.toString();
					db.execSQL(sql);
					tableChanged = true;
				}
			}
		}
		return tableChanged;
	}

	/**
	 * 数据库构造和管理
	 */
	private class DbOpenHelper extends SQLiteOpenHelper {

		public DbOpenHelper(Context context, String name) {
			// Default schema version is 1 with no cursor factory.
			this(context, name, 1);
		}

		public DbOpenHelper(Context context, String name, int version) {
			this(context, name, null, version);
		}

		public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onUpgrade(db, oldVersion, newVersion);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (tableExists(db, "downloading")) {
				addMissingColumns(db, new DownloadingTable(), null);
			}

		}

	}

}
