/*
 * Owns the SQLite file "uploadCache.sqlite3" that holds upload records, with one instance per
 * process from getInstance. The constructor opens the database at once. On first use this makes
 * the inner SQLiteOpenHelper run onCreate, which builds the table from UploadTableSchema; on a
 * version change it runs onUpgrade or onDowngrade, which add schema columns missing from an
 * existing table. Both table creation and column addition read names and types from a TableSchema,
 * and each type carries its own leading space.
 */
package app.upload.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 上传信息缓存
 *
 */
public class UploadCacheHelper {

	public static UploadCacheHelper instance = null;
	private static final String FILENAME = "uploadCache.sqlite3";
	public UploadOpenHelper openHelper = null;
	public Context context = null;

	public UploadCacheHelper(Context context){
		this.context = context;
		// Opening here runs any create or upgrade step before the DAO's first query.
		openWritable();
	}

	/**
	 * get instance of UploadCacheHelper
	 * @param context
	 * @return UploadCacheHelper
	 */
	public static synchronized UploadCacheHelper getInstance(Context context) {
		if (instance == null)
			instance = new UploadCacheHelper(context.getApplicationContext());

		return instance;
	}

	/**
	 * 获得可写的数据库
	 * @return
	 */
	public SQLiteDatabase openWritable(){
		// The open helper is built lazily on the first open, at schema version 1, and reused
		// afterwards.
		if(openHelper == null)
			openHelper = new UploadOpenHelper(context, FILENAME);

		return openHelper.getWritableDatabase();
	}

	/**
	 * 获得可读的数据库
	 * @return
	 */
	public SQLiteDatabase openReadable(){
		if(openHelper == null)
			openHelper = new UploadOpenHelper(context, FILENAME);

		return openHelper.getReadableDatabase();
	}

	/**
	 * 检查是否存在表
	 * @param db
	 * @param tableName
	 * @return
	 */
	public final boolean checkTable(SQLiteDatabase db, String tableName){
		boolean isExisted = false;
		String sql = "select name from sqlite_master where type='table' and name = ?";
		// Matches the exact table name in sqlite_master; a null cursor is treated as the table not
		// existing.
		Cursor cursor = db.rawQuery(sql, new String[]{tableName});
		if(cursor != null){
			isExisted = (cursor.getCount() > 0) ? true : false;
			cursor.close();
		}

		return isExisted;
	}

	/**
	 * 通过TableSchema创建一张表
	 * @param db
	 * @param tableName
	 */
	public void createTable(SQLiteDatabase db, String tableName){
		if(tableName == null)
			return;

		// The table name comes from the schema; the argument only guards against null.
		TableSchema schema = new UploadTableSchema();
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS \"");
		sb.append(schema.getTableName());
		sb.append("\"(");
		sb.append(buildColumnDefs(schema));
		sb.append(")");
		db.execSQL(sb.toString());
	}

	public final String buildColumnDefs(TableSchema schema){
		StringBuffer columnDefs = new StringBuffer();
		String[] columns = schema.getColumnNames();
		String[] types = schema.getColumnTypes();

		if(columns == null || types == null || columns.length <= 0 || types.length <= 0)
			return columnDefs.toString();

		// Names and types are joined with no separator; with UploadTableSchema this yields "uid
		// text,title text,autor text,localpath text,type integer default 1 ".
		columnDefs.append(columns[0]);
		columnDefs.append(types[0]);
		for(int i = 1,size = columns.length; i < size; i++){
			columnDefs.append(",");
			columnDefs.append(columns[i]);
			columnDefs.append(types[i]);
		}

		return columnDefs.toString();
	}

	/**
	 * 添加新列信息到到数据库
	 * @param db
	 * @param schema
	 * @param tableName
	 * @return
	 */
	public final boolean addMissingColumns(SQLiteDatabase db, TableSchema schema, String tableName){
		if(tableName == null)
			tableName = schema.getTableName();

		boolean changed = false;
		Cursor cursor = null;
		try{
			cursor = db.rawQuery("pragma table_info (" + tableName + ")", null);
		}catch(SQLiteException e){
			e.printStackTrace();
		}

		if (cursor != null){
			StringBuffer addCol = new StringBuffer(" ADD ");
			String[] existColumns = new String[cursor.getCount()];
			int i = 0;
			while (cursor.moveToNext()){
				existColumns[i++] = cursor.getString(cursor
						.getColumnIndex("name"));
			}
			cursor.close();
			String []newColumns = schema.getColumnNames();
			String []types = schema.getColumnTypes();
			for (i = 0; i < newColumns.length; i ++){
				String newCol = newColumns[i];
				boolean found = false;
				// keep only the " ADD " prefix
				addCol.setLength(5);
				for (int j = 0; j < existColumns.length; j ++){
					if (existColumns[j].equals(newCol)){
						found = true;
						break;
					}
				}
				if (!found){
					// For a table that lacks type, this runs "ALTER TABLE upload ADD type integer
					// default 1 ".
					addCol.append(newCol);
					addCol.append(types[i]);
					db.execSQL("ALTER TABLE " + tableName
							+ addCol.toString());
					changed = true;
				}
			}
		}

		return changed;
	}

	private class UploadOpenHelper extends SQLiteOpenHelper{

		public UploadOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		public UploadOpenHelper(Context context, String name, int version){
			this(context, name, null, version);
		}

		public UploadOpenHelper(Context context, String name){
			this(context, name, 1);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A downgrade is handled like an upgrade: no table is dropped, and only missing
			// columns are added.
			onUpgrade(db, oldVersion, newVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db, "upload");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// If no upload table exists, nothing is created here; only onCreate builds the table.
			if(checkTable(db, "upload"))
				addMissingColumns(db, new UploadTableSchema(), null);
		}
	}
}
