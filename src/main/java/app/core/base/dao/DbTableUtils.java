package app.core.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

import app.school.dao.TableSchema;

/**
 * Creates a table from its schema and brings an older table up to it. Column i gets type i; each
 * type string starts with a space. A non-null suffix is appended to the table name.
 */
public final class DbTableUtils {

    /**
     * Only static helpers; the private constructor stops instances.
     */
    private DbTableUtils() {
    }

    public static void createTable(SQLiteDatabase db, TableSchema table, String suffix) {
        String[] columns = table.getColumns();
        String[] types = table.getColumnTypes();
        // The table name is put in double quotes; column names go into the statement unquoted.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                .append(tableName(table, suffix)).append("\"(");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sql.append(',');
            }
            // Each type carries its leading space: columns {id, title} with types {" INTEGER
            // PRIMARY KEY", " TEXT"}, table book and suffix "_2" give CREATE TABLE IF NOT EXISTS
            // "book_2"(id INTEGER PRIMARY KEY,title TEXT).
            sql.append(columns[i]).append(types[i]);
        }
        db.execSQL(sql.append(')').toString());
    }

    /**
     * Creates the table if it is missing, else adds the schema's columns that the table lacks.
     */
    public static void upgradeTable(SQLiteDatabase db, TableSchema table, String suffix) {
        String name = tableName(table, suffix);
        Set<String> existing = new HashSet<String>();
        // table_info returns one row per column, and no rows for a table that does not exist.
        Cursor c = db.rawQuery("PRAGMA table_info(\"" + name + "\")", null);
        try {
            while (c.moveToNext()) {
                existing.add(c.getString(c.getColumnIndex("name")));
            }
        } finally {
            c.close();
        }
        // No columns means the table is missing, so it is created whole from the schema.
        if (existing.isEmpty()) {
            createTable(db, table, suffix);
            return;
        }
        String[] columns = table.getColumns();
        String[] types = table.getColumnTypes();
        for (int i = 0; i < columns.length; i++) {
            // Names are compared case-sensitively here, so schema names must match the stored ones
            // exactly, case included.
            if (!existing.contains(columns[i])) {
                // SQLite cannot add a PRIMARY KEY or UNIQUE column this way, so a column added
                // later needs a plain type; existing rows get the column's default, or NULL when
                // it has none.
                db.execSQL("ALTER TABLE \"" + name + "\" ADD " + columns[i] + types[i]);
            }
        }
    }

    private static String tableName(TableSchema table, String suffix) {
        // A null suffix gives the bare name; "notes" with "_7" gives "notes_7".
        return suffix == null ? table.getTableName() : table.getTableName() + suffix;
    }
}
