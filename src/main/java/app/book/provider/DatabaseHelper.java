/*
 * Creates and upgrades the local SQLite schema for books, shelf, classifications and recent
 * entries, with DbTableUtils building each table from its schema class.
 */
package app.book.provider;

import app.core.base.dao.DbTableUtils;
import app.school.dao.TableSchema;
import app.db.BookTable;
import app.db.ClassifyTable;
import app.db.RecentTable;
import app.db.ShelfTable;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase) {
		// 创建所有数据库表
		DbTableUtils.createTable(sqliteDatabase, new BookTable(), null);
		DbTableUtils.createTable(sqliteDatabase, new ShelfTable(), null);
		DbTableUtils.createTable(sqliteDatabase, new ClassifyTable(), null);
		DbTableUtils.createTable(sqliteDatabase, new RecentTable(), null);

		// 创建索引
		sqliteDatabase.execSQL("CREATE UNIQUE INDEX t_classifys_name_unique ON t_classifys(name)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
		// Runs once per upgrade whatever oldVersion and newVersion are; the unique index is
		// created only in onCreate.
		DbTableUtils.upgradeTable(sqliteDatabase, (TableSchema) new ShelfTable(), (String) null);
		DbTableUtils.upgradeTable(sqliteDatabase, (TableSchema) new BookTable(), (String) null);
		DbTableUtils.upgradeTable(sqliteDatabase, (TableSchema) new ClassifyTable(), (String) null);
		DbTableUtils.upgradeTable(sqliteDatabase, (TableSchema) new RecentTable(), (String) null);
	}

	/**
	 * The empty body replaces SQLiteOpenHelper's default, which throws on downgrade, so a lower
	 * version opens the existing schema unchanged.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
