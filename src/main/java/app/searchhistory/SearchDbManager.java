/*
 * Opens the app's SQLite database file and keeps the search history table in step with its schema
 * description. A process-wide instance is built on the application context. Its constructor opens
 * a writable database at once, so the helper's onCreate builds the table on first use. Table SQL
 * is put together from a TableSchema's parallel name and type arrays. On a version change in
 * either direction, the helper only adds schema columns that the existing table lacks.
 */
package app.searchhistory;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchDbManager {

    private static final String DB_FILENAME = "scholarship.sqlite3";
    private static final int DB_VERSION = 1;

    public static SearchDbManager instance;
    /**
     * Created lazily by whichever of getWritableDatabase or getReadableDatabase runs first, then
     * reused.
     */
    public SearchDbManager.DbOpenHelper dbHelper = null;
    public Context context = null;
    public SearchDbManager(Context context) {
        this.context = context;
        //保证打开数据库时表已经创建
        getWritableDatabase();
    }

    /**
     * Stores the application context rather than the caller's, so the shared instance does not
     * hold on to an activity; synchronized so that concurrent first calls build one instance.
     */
    public synchronized static SearchDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new SearchDbManager(context.getApplicationContext());
        }
        return instance;
    }

    public SQLiteDatabase getWritableDatabase() {
        if (null == dbHelper) {
            dbHelper = new SearchDbManager.DbOpenHelper(context, DB_FILENAME);
        }
        return dbHelper.getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase() {
        if (null == dbHelper) {
            dbHelper = new SearchDbManager.DbOpenHelper(context, DB_FILENAME);
        }
        return dbHelper.getReadableDatabase();
    }

    /**
     * Joins name and type pairs with commas and relies on each type string starting with a space,
     * so keyword and " text" give "keyword text". Returns an empty string when either array is
     * null or empty, and requires the type array to be at least as long as the name array.
     */
    public final String buildColumnDefinitions(TableSchema table) {
        StringBuffer sb = new StringBuffer();
        final String[] COLUMNS = table.getColumnNames();
        final String[] TYPES = table.getColumnTypes();
        if (COLUMNS != null && TYPES != null && COLUMNS.length > 0 && TYPES.length > 0) {
            sb.append(COLUMNS[0]).append(TYPES[0]);
            for (int i = 1; i < COLUMNS.length; i++) {
                sb.append(",").append(COLUMNS[i]).append(TYPES[i]);
            }
        }
        return sb.toString();
    }

    /**
     * 创建所有表
     *
     * @param db 打开的数据库对象
     */
    public void createTables(SQLiteDatabase db) {
        StringBuffer sql;
        TableSchema table;

        table = new SearchHistoryTable();
        // IF NOT EXISTS lets this run again on every DAO construction without failing on an
        // existing table; for SearchHistoryTable the statement is CREATE TABLE IF NOT EXISTS
        // search_history(keyword text,channel integer,count integer,searchTime integer).
        sql = new StringBuffer("CREATE TABLE IF NOT EXISTS ").append(table.getTableName()).append("(")
                .append(buildColumnDefinitions(table))
                .append(")");
        db.execSQL(sql.toString());
    }

    private class DbOpenHelper extends SQLiteOpenHelper {

        public DbOpenHelper(Context context, String name) {
            this(context, name, DB_VERSION);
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
            // Downgrades are handled like upgrades, so opening with a lower version only adds
            // columns instead of raising SQLiteOpenHelper's default downgrade error.
            onUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (tableExists(db, SearchHistoryTable.TABLE_NAME)) {
                addMissingColumns(db, new SearchHistoryTable(), null);
            }
        }
    }

    public final boolean tableExists(SQLiteDatabase db, String tableName) {
        Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name = ?",
                new String[]{String.valueOf(tableName)});
        if (c != null) {
            boolean result = c.getCount() > 0;
            c.close();
            return result;
        }
        return false;
    }

    public final void addMissingColumns(SQLiteDatabase db, TableSchema schema, String tableName) {
        if (null == tableName) {
            tableName = schema.getTableName();
        }
        Cursor c = null;
        try {
            c = db.rawQuery("pragma table_info (" + tableName + ")", null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (c != null) {
            StringBuffer sb = new StringBuffer(" ADD ");
            String[] columns = new String[c.getCount()];
            int i = 0;
            while (c.moveToNext()) {
                columns[i] = c.getString(c.getColumnIndex("name"));
                i += 1;
            }
            c.close();

            String[] newColumns = schema.getColumnNames();
            String[] newColumnTypes = schema.getColumnTypes();
            for (i = 0; i < newColumns.length; i++) {
                String name = newColumns[i];
                // Length 5 keeps only the " ADD " prefix, which clears the previous column's text
                // before each check.
                sb.setLength(5);
                boolean exists = false;
                for (String ec : columns) {
                    if (ec.equals(name)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    sb.append(name).append(newColumnTypes[i]);
                    String sql = "ALTER TABLE " + tableName + sb.toString();
                    db.execSQL(sql);
                }
            }
        }
    }
}
