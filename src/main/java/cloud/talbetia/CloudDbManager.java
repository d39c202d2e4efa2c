/*
 * Keeps one SQLiteOpenHelper for the "cloud.db" database, shared by the DAO classes through
 * getInstance. The constructor opens a writable database at once, so the tables are created or
 * upgraded on first use. DbHelper creates the upload, settings and search history tables, and runs
 * upgradeTable on the same three tables for both upgrade and downgrade. The two-argument
 * constructor sets schema version 2.
 */
package cloud.talbetia;

import app.core.base.dao.DbTableUtils;
import app.school.dao.TableSchema;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CloudDbManager {

	public DbHelper helper = null;

	public Context context = null;
	
	public static  CloudDbManager instance;
	
	
	/**
	 * DbHelper，用来创建表和升级表等操作
	 *
	 */
	private class DbHelper extends SQLiteOpenHelper {
		
		public DbHelper(Context context, String name) {
			this(context, name, 2);
		}

		public DbHelper(Context context, String name, int version) {
			this(context, name, null, version);
		}

		public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			DbTableUtils.createTable(db, new UploadTable(), null);
			DbTableUtils.createTable(db, new SettingsTable(), null);
			DbTableUtils.createTable(db, new SearchHistoryTable(), null);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Sends a downgrade through the upgrade path, so a lower version does not hit
			// SQLiteOpenHelper's default downgrade exception.
			onUpgrade(db, oldVersion, newVersion);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			DbTableUtils.upgradeTable(db, (TableSchema) new UploadTable(), (String) null);
			DbTableUtils.upgradeTable(db, (TableSchema) new SettingsTable(), (String) null);
			DbTableUtils.upgradeTable(db, (TableSchema) new SearchHistoryTable(), (String) null);
		}
	}
	
	/**
	 * The Context passed on the first call is the one kept. Contexts passed on later calls are
	 * ignored.
	 */
	public static CloudDbManager getInstance(Context context){
		if (instance == null) {
			synchronized (CloudDbManager.class) {
				instance = new CloudDbManager(context);
			}
		}
		return instance;
	}

	public CloudDbManager(Context ctx) {
		context = ctx;
		getWritableDb();
	}

	/**
	 * Both getters create the helper lazily, so either one can be called first.
	 */
	public SQLiteDatabase getWritableDb() {
		if (helper == null) {
			helper = new DbHelper(context, "cloud.db");
		}
		return helper.getWritableDatabase();
	}

	public SQLiteDatabase getReadableDb() {
		if (helper == null) {
			helper = new DbHelper(context, "cloud.db");
		}
		return helper.getReadableDatabase();
	}
}
