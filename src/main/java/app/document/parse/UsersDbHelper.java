/*
 * Keeps one shared SQLiteDatabase in a static field. The synchronized open and close let threads
 * share it, and openDatabase creates the folder, the file and the bookMark table on demand.
 * AppConfig.usersDir must be set before the first open.
 */
package app.document.parse;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * The users' database in AppConfig.usersDir, holding the bookMark table. It stays open until
 * closeDatabase; the next openDatabase opens it again.
 */
public class UsersDbHelper {
    private static SQLiteDatabase database;

    public static synchronized SQLiteDatabase openDatabase() {
        // Also reopens when some other code closed the handle; CREATE TABLE IF NOT EXISTS does
        // nothing if the table exists, so running it on every open is harmless.
        if (database == null || !database.isOpen()) {
            File dir = new File(AppConfig.usersDir);
            // The folder must exist before openOrCreateDatabase can create users.db in it.
            dir.mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(new File(dir, "users.db"), null);
            database.execSQL("CREATE TABLE IF NOT EXISTS bookMark (ssid TEXT, title TEXT, bmType INTEGER,"
                    + " pageType INTEGER, pageNo INTEGER, remark TEXT, insertTime INTEGER, updateTime INTEGER,"
                    + " fontNo INTEGER, fontType TEXT, readRecord TEXT)");
        }
        return database;
    }

    public static synchronized void closeDatabase() {
        if (database != null) {
            database.close();
            // Cleared, so the next openDatabase builds a fresh handle.
            database = null;
        }
    }
}
