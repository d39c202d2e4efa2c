/*
 * Owns the opds.sqlite3 database shared by LibraryDao and LoginDao and builds its tables from
 * TableSchema descriptions. openDatabase creates a SQLiteOpenHelper subclass. Its onCreate makes
 * both tables, and its onUpgrade either renames a preset library title or adds columns that the
 * schemas list but the stored tables lack. close must only follow openDatabase, because helper is
 * first set there.
 */
package app.db2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class OpdsDatabase {

	public Context context = null;
	public DatabaseHelper helper = null;

	public OpdsDatabase(Context context) {
		this.context = context;
	}

	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String name) {
			// Every database opened through openDatabase uses this version, so it is the
			// newVersion that onUpgrade and onDowngrade receive.
			this(context, name, 50331653);
		}

		public DatabaseHelper(Context context, String name, int version) {
			this(context, name, null, version);
		}

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
            createLibrariesTable(db);
            createLoginTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Older databases only get the preset library title renamed
			if (oldVersion < 50331653) {
                ContentValues values = new ContentValues();
                values.put("title", "书香歌德");
                db.update(new LibrariesTable().tableName(), values, "title=?",
                        new String[]{"书世界"});
                // Returning here means the flag checks below never run on the same open as the
                // title rename.
                return;
			}
            // Flag bits in the new version select which tables get missing columns added
            if ((newVersion & 0x1000000) > 0) {
                addMissingColumns(db, new LibrariesTable(), null);
            }

            if ((newVersion & 0x2000000) > 0) {
                addMissingColumns(db, new LoginInfoTable(), null);
            }

		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Treated like an upgrade. Because oldVersion is then above the version, the rename
			// branch is skipped and only the flag-driven column additions can run.
			onUpgrade(db, oldVersion, newVersion);
		}
	}

    public void createLoginTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "\"" + new LoginInfoTable().tableName() + "\"" + "("
                + buildColumnDefinitions(new LoginInfoTable()) + ")");
    }

    public void createLibrariesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "\"" + new LibrariesTable().tableName() + "\"" + "("
                + buildColumnDefinitions(new LibrariesTable()) + ")");
    }

	/**
	 * Each call builds a fresh helper and replaces the field, so close reaches only the helper
	 * from the latest call. getWritableDatabase runs onCreate or onUpgrade as needed before
	 * returning.
	 */
	public SQLiteDatabase openDatabase() {
		helper = new DatabaseHelper(context, "opds.sqlite3");

		return helper.getWritableDatabase();
	}

	/**
	 * Joins each name with its type; for the login table this gives uuid text,main text,username
	 * text,password text. Returns an empty string if either array is null or empty, and
	 * columnTypes must have at least as many entries as columnNames.
	 */
	public final String buildColumnDefinitions(TableSchema tableSchema) {
        StringBuffer sb = new StringBuffer();
        String[] columnNames = tableSchema.columnNames();
        String[] columnTypes = tableSchema.columnTypes();
        if (columnNames == null || columnTypes == null || columnNames.length <= 0 || columnTypes.length <= 0) {
            return "";
        }
        sb.append(columnNames[0] + columnTypes[0]);
        for (int i = 1; i < columnNames.length; i++) {
            sb.append(",");
            sb.append(columnNames[i] + columnTypes[i]);
        }
        return sb.toString();
	}

    /**
     * Static form of addMissingColumns that takes an explicit table name; a null tableName falls
     * back to the schema's own name.
     */
    public static void migrateTable(OpdsDatabase oldDatabase, SQLiteDatabase db, TableSchema newSchema, String tableName) {
        oldDatabase.addMissingColumns(db, newSchema, tableName);
    }

    public final void addMissingColumns(SQLiteDatabase db, TableSchema newDbSchema, String oldTableName) {
        if (oldTableName == null) {
            oldTableName = newDbSchema.tableName();
        }
        Cursor c = null;
        try {
            c = db.rawQuery("pragma table_info (" + oldTableName + ")", null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        if (c != null) {
            StringBuffer addColumnsSql = new StringBuffer(" ADD ");
            // Sized from the row count, which equals the number of existing columns; a table with
            // no rows here has every schema column treated as missing.
            String[] oldColumnsNames = new String[c.getCount()];
            for (int i = 0; c.moveToNext();) {
                oldColumnsNames[(i++)] = c.getString(c.getColumnIndex("name"));
            }
            c.close();

            String[] newColumnsNames = newDbSchema.columnNames();
            String[] newColumnsDefinitions = newDbSchema.columnTypes();
            for (int i = 0; i < newColumnsNames.length; i++) {
                String columnName = newColumnsNames[i];
                // keep only the " ADD " prefix
                addColumnsSql.setLength(5);
                boolean hasColumn = false;
                for (int j = 0; j < oldColumnsNames.length; j++) {
                    if (oldColumnsNames[j].equals(columnName)) {
                        hasColumn = true;
                        break;
                    }
                }
                if (hasColumn) {
                    continue;
                }
                addColumnsSql.append(columnName).append(newColumnsDefinitions[i]);
                db.execSQL("ALTER TABLE " + oldTableName + addColumnsSql.toString());
            }
        }
    }

    public void close() {
        this.helper.close();
    }
}
