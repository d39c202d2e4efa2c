/*
 * Room open-helper delegate for the reader database. It creates and drops the Preference and
 * ReadingRecord tables, and forwards create and open events to the callbacks registered on the
 * database. After a migration, it checks that both tables match the expected column layout. onOpen
 * stores the opened handle and initialises the invalidation tracker before running callbacks; that
 * tracker is what observers such as PreferenceInvalidationObserver are registered on.
 */
package app.epub.store;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.elnoren.reader.db.CReaderDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class ReaderDatabaseOpenHelper extends RoomOpenHelper.Delegate {
    public final CReaderDatabase_Impl database;

    public ReaderDatabaseOpenHelper(CReaderDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // userId is the sole primary key of Preference, so each user has at most one preference
        // row. The two font id columns are the only nullable ones.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Preference` (`userId` TEXT NOT NULL, `style` INTEGER NOT NULL, `textLevel` INTEGER NOT NULL, `brightness` INTEGER NOT NULL, `fontId_ZH` TEXT, `fontId_EN` TEXT, PRIMARY KEY(`userId`))");
        // ReadingRecord uses the composite key (userId, bookId), giving one record per user per
        // book. mark is its only nullable column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ReadingRecord` (`userId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `pageNumber` INTEGER NOT NULL, `pageCount` INTEGER NOT NULL, `mark` TEXT, PRIMARY KEY(`userId`, `bookId`))");
        // Room's master table holds the schema identity hash. The row is written with INSERT OR
        // REPLACE, so running creation again still leaves a single row.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9b4582a3fa5ef9bd094664e2d7914f98\")");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the two entity tables are dropped; room_master_table is left in place.
        db.execSQL("DROP TABLE IF EXISTS `Preference`");
        db.execSQL("DROP TABLE IF EXISTS `ReadingRecord`");
        return;
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        // The callback list is optional. When it is null, onCreate does nothing further.
        if (CReaderDatabase_Impl.getCallbacks(database) != null) {
            int size = CReaderDatabase_Impl.getCallbacks(database).size();
            // Callbacks run in list order. The loop leaves through return once i reaches the size
            // read before the loop.
            for (int i = 0; ; i++) {
                if (i >= size) {
                    return;
                }
                CReaderDatabase_Impl.getCallbacks(database).get(i).onCreate(db);
            }
        }
        return;
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        // The handle is stored and the invalidation tracker initialised before any callback runs,
        // so callbacks already see an opened, tracked database.
        CReaderDatabase_Impl.setDatabase(database, db);
        CReaderDatabase_Impl.initInvalidationTracker(database, db);
        if (CReaderDatabase_Impl.getCallbacks(database) != null) {
            int size = CReaderDatabase_Impl.getCallbacks(database).size();
            for (int i = 0; ; i++) {
                if (i >= size) {
                    return;
                }
                CReaderDatabase_Impl.getCallbacks(database).get(i).onOpen(db);
            }
        }
        return;
    }

    @Override
    public void validateMigration(SupportSQLiteDatabase db) {
        // Each Column is given name, type, notNull and primary-key position, where 0 marks a
        // non-key column.
        HashMap hashMap = new HashMap(6);
        hashMap.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        hashMap.put("style", new TableInfo.Column("style", "INTEGER", true, 0));
        hashMap.put("textLevel", new TableInfo.Column("textLevel", "INTEGER", true, 0));
        hashMap.put("brightness", new TableInfo.Column("brightness", "INTEGER", true, 0));
        hashMap.put("fontId_ZH", new TableInfo.Column("fontId_ZH", "TEXT", false, 0));
        hashMap.put("fontId_EN", new TableInfo.Column("fontId_EN", "TEXT", false, 0));
        TableInfo expectedPreference = new TableInfo("Preference", hashMap, new HashSet(0), new HashSet(0));
        TableInfo existingPreference = TableInfo.read(db, "Preference");
        // A mismatch throws with both layouts in the message and stops the database from opening.
        // One example is a migration that did not add the font id columns.
        if (!expectedPreference.equals(existingPreference)) {
            throw new IllegalStateException("Migration didn't properly handle Preference(com.elnoren.reader.db.Preference).\n Expected:\n" + expectedPreference + "\n Found:\n" + existingPreference);
        }
        HashMap<String,TableInfo.Column> hashMap1 = new HashMap(5);
        hashMap1.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        // bookId has primary-key position 2 and userId position 1, matching their order in PRIMARY
        // KEY(userId, bookId).
        hashMap1.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 2));
        hashMap1.put("pageNumber", new TableInfo.Column("pageNumber", "INTEGER", true, 0));
        hashMap1.put("pageCount", new TableInfo.Column("pageCount", "INTEGER", true, 0));
        hashMap1.put("mark", new TableInfo.Column("mark", "TEXT", false, 0));
        TableInfo expectedRecord = new TableInfo("ReadingRecord", hashMap1, new HashSet(0), new HashSet(0));
        TableInfo existingRecord = TableInfo.read(db, "ReadingRecord");
        // The expected layout's column map and empty foreign-key and index sets are compared as a
        // whole with what TableInfo.read finds.
        if (!expectedRecord.equals(existingRecord)) {
            throw new IllegalStateException("Migration didn't properly handle ReadingRecord(com.elnoren.reader.db.ReadingRecord).\n Expected:\n" + expectedRecord + "\n Found:\n" + existingRecord);
        }
    }
}
