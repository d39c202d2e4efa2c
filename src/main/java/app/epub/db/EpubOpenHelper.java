/*
 * Gives Room the schema for the bookMark, note and bookFont tables. It creates and drops those
 * tables and records a schema identity row. It passes create and open events on to the database's
 * registered callbacks, and after a migration it checks that each table's live columns match the
 * expected ones. Room's open helper drives these methods. The column lists in createAllTables and
 * validateMigration describe the same tables and must be changed together.
 */
package app.epub.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;
import android.arch.persistence.room.util.TableInfo.Column;

import com.elnoren.reader.epub.db.EpubDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class EpubOpenHelper extends RoomOpenHelper.Delegate {
    /**
     * Impl whose callback list, database field and invalidation tracker the lifecycle methods
     * below read and set through its static accessors.
     */
    public final EpubDatabase_Impl database;

    public EpubOpenHelper(EpubDatabase_Impl epubDatabase_Impl, int i) {
        // The int is handed to the Room delegate as the schema version this helper describes.
        super(i);
        this.database = epubDatabase_Impl;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
        // IF NOT EXISTS makes each statement a no-op when the table is already present, so running
        // this twice is harmless. bookMark and note key rows by a NOT NULL text uuid, while
        // bookFont keys by an integer id.
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `bookMark` (`uuid` TEXT NOT NULL, `bookId` TEXT, `userId` TEXT, `content` TEXT, `fileId` INTEGER NOT NULL, `contentId` INTEGER NOT NULL, `offset` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `version` INTEGER NOT NULL, `operation` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `note` (`uuid` TEXT NOT NULL, `bookId` TEXT, `userId` TEXT, `content` TEXT, `fileId` INTEGER NOT NULL, `fileId2` INTEGER NOT NULL, `contentId` INTEGER NOT NULL, `contentId2` INTEGER NOT NULL, `offset` INTEGER NOT NULL, `offset2` INTEGER NOT NULL, `type` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `modifyTime` INTEGER NOT NULL, `mark` TEXT, `noteId` TEXT, `version` INTEGER NOT NULL, `operation` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `bookFont` (`id` INTEGER NOT NULL, `name` TEXT, `downloadLink` TEXT, `fileSize` INTEGER NOT NULL, `objectId` TEXT, `suffix` TEXT, `image_2x` TEXT, `image_3x` TEXT, `breakPoint` INTEGER NOT NULL, `fontPath` TEXT, `downLoadState` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps exactly one identity row, overwriting any
        // earlier one instead of failing.
        supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8f699db876b7636133051d7a89895145\")");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
        // Only the three data tables are dropped; room_master_table and its identity row stay.
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `bookMark`");
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `note`");
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `bookFont`");
    }

    @Override
    public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
        // A null callback list means none were registered and the loop is skipped. Otherwise the
        // size is read once and each callback runs in list order, with the list fetched again on
        // every call.
        if (EpubDatabase_Impl.getCallbacks(this.database) != null) {
            int size = EpubDatabase_Impl.getCallbacks(this.database).size();
            for (int i = 0; i < size; i++) {
                EpubDatabase_Impl.getCallbacks(this.database).get(i).onCreate(supportSQLiteDatabase);
            }
        }
    }

    @Override
    public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
        // The database is stored and the invalidation tracker set up before any callback runs, so
        // a callback that touches the impl finds it attached to this open database.
        EpubDatabase_Impl.setDatabase(this.database, supportSQLiteDatabase);
        EpubDatabase_Impl.initInvalidationTracker(this.database, supportSQLiteDatabase);
        if (EpubDatabase_Impl.getCallbacks(this.database) != null) {
            int size = EpubDatabase_Impl.getCallbacks(this.database).size();
            for (int i = 0; i < size; i++) {
                EpubDatabase_Impl.getCallbacks(this.database).get(i).onOpen(supportSQLiteDatabase);
            }
        }
    }

    @Override
    public void validateMigration(SupportSQLiteDatabase supportSQLiteDatabase) {
        // Each Column gives name, SQL type, not-null flag and primary-key position. uuid has
        // position 1 and every other column 0, mirroring PRIMARY KEY(`uuid`) and the NOT NULL
        // marks in createAllTables; the capacity of 10 matches the ten bookMark columns.
        HashMap hashMap = new HashMap(10);
        hashMap.put("uuid", new Column("uuid", "TEXT", true, 1));
        hashMap.put("bookId", new Column("bookId", "TEXT", false, 0));
        hashMap.put("userId", new Column("userId", "TEXT", false, 0));
        hashMap.put("content", new Column("content", "TEXT", false, 0));
        hashMap.put("fileId", new Column("fileId", "INTEGER", true, 0));
        hashMap.put("contentId", new Column("contentId", "INTEGER", true, 0));
        hashMap.put("offset", new Column("offset", "INTEGER", true, 0));
        hashMap.put("createTime", new Column("createTime", "INTEGER", true, 0));
        hashMap.put("version", new Column("version", "INTEGER", true, 0));
        hashMap.put("operation", new Column("operation", "INTEGER", true, 0));
        // The two empty sets state that no foreign keys and no indices are expected, so a
        // migration that adds either makes the comparison fail.
        TableInfo tableInfo = new TableInfo("bookMark", hashMap, new HashSet(0), new HashSet(0));
        TableInfo read = TableInfo.read(supportSQLiteDatabase, "bookMark");
        // Tables are checked in the order bookMark, note, bookFont, and the first mismatch stops
        // the check. Each throw sits after its if block, so tableInfo and read still describe the
        // table that failed when the message is built.
        if (tableInfo.equals(read)) {
            hashMap = new HashMap(17);
            hashMap.put("uuid", new Column("uuid", "TEXT", true, 1));
            hashMap.put("bookId", new Column("bookId", "TEXT", false, 0));
            hashMap.put("userId", new Column("userId", "TEXT", false, 0));
            hashMap.put("content", new Column("content", "TEXT", false, 0));
            hashMap.put("fileId", new Column("fileId", "INTEGER", true, 0));
            hashMap.put("fileId2", new Column("fileId2", "INTEGER", true, 0));
            hashMap.put("contentId", new Column("contentId", "INTEGER", true, 0));
            hashMap.put("contentId2", new Column("contentId2", "INTEGER", true, 0));
            hashMap.put("offset", new Column("offset", "INTEGER", true, 0));
            hashMap.put("offset2", new Column("offset2", "INTEGER", true, 0));
            hashMap.put("type", new Column("type", "INTEGER", true, 0));
            hashMap.put("createTime", new Column("createTime", "INTEGER", true, 0));
            hashMap.put("modifyTime", new Column("modifyTime", "INTEGER", true, 0));
            hashMap.put("mark", new Column("mark", "TEXT", false, 0));
            hashMap.put("noteId", new Column("noteId", "TEXT", false, 0));
            hashMap.put("version", new Column("version", "INTEGER", true, 0));
            hashMap.put("operation", new Column("operation", "INTEGER", true, 0));
            tableInfo = new TableInfo("note", hashMap, new HashSet(0), new HashSet(0));
            read = TableInfo.read(supportSQLiteDatabase, "note");
            if (tableInfo.equals(read)) {
                hashMap = new HashMap(11);
                // bookFont's key is the integer id, so only id carries primary-key position 1.
                hashMap.put("id", new Column("id", "INTEGER", true, 1));
                hashMap.put("name", new Column("name", "TEXT", false, 0));
                hashMap.put("downloadLink", new Column("downloadLink", "TEXT", false, 0));
                hashMap.put("fileSize", new Column("fileSize", "INTEGER", true, 0));
                hashMap.put("objectId", new Column("objectId", "TEXT", false, 0));
                hashMap.put("suffix", new Column("suffix", "TEXT", false, 0));
                hashMap.put("image_2x", new Column("image_2x", "TEXT", false, 0));
                hashMap.put("image_3x", new Column("image_3x", "TEXT", false, 0));
                hashMap.put("breakPoint", new Column("breakPoint", "INTEGER", true, 0));
                hashMap.put("fontPath", new Column("fontPath", "TEXT", false, 0));
                hashMap.put("downLoadState", new Column("downLoadState", "INTEGER", true, 0));
                tableInfo = new TableInfo("bookFont", hashMap, new HashSet(0), new HashSet(0));
                read = TableInfo.read(supportSQLiteDatabase, "bookFont");
                // Control passes this check only when all three tables matched; the method then
                // returns with no exception.
                if (!tableInfo.equals(read)) {
                    throw new IllegalStateException("Migration didn't properly handle bookFont(com.elnoren.reader.epub.BookFont).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
                }
                return;
            }
            throw new IllegalStateException("Migration didn't properly handle note(com.elnoren.reader.epub.mark.PageMark).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
        }
        // Reached when the first comparison fails, with tableInfo and read still describing
        // bookMark.
        throw new IllegalStateException("Migration didn't properly handle bookMark(com.elnoren.reader.epub.mark.BookMarks).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
    }
}
