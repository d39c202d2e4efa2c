/*
 * Implements PreferenceDao over a RoomDatabase. Writes go through the insertion and update
 * statement adapters inside a transaction. One-shot reads bind a pooled query and map the first
 * cursor row to a Preference. Observable reads hand the bound query to PreferenceLiveData, which
 * later reaches this DAO's database through getDatabase. Each adapter keeps a reference back to
 * this DAO.
 */
package app.epub.store;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.elnoren.reader.db.Preference;

public class PreferenceDaoImpl implements PreferenceDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertionAdapter;
    public final EntityDeletionOrUpdateAdapter deleteAdapter;
    public final EntityDeletionOrUpdateAdapter updateAdapter;

    public PreferenceDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new PreferenceInsertionAdapter(this, database);
        deleteAdapter = new PreferenceDeletionAdapter(this, database);
        updateAdapter = new PreferenceUpdateAdapter(this, database);
    }

    /**
     * Static accessor that PreferenceLiveData uses both to run its query and to register its
     * invalidation observer on this DAO's database.
     */
    public static RoomDatabase getDatabase(PreferenceDaoImpl dao) {
        return dao.database;
    }

    @Override
    public int update(Preference preference) {
        // Each write runs in its own transaction. If the adapter throws, setTransactionSuccessful
        // is skipped, and endTransaction in finally rolls the change back.
        database.beginTransaction();
        try {
            // handle returns the number of rows the UPDATE changed: 0 when no row has the entity's
            // userId, and 1 when one does, since userId is the primary key.
            int result = 0 + updateAdapter.handle(preference);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public long insert(Preference preference) {
        database.beginTransaction();
        try {
            // Returns the rowid of the written row. Because the statement is INSERT OR REPLACE, an
            // existing row with the same userId is replaced instead of causing a conflict error.
            long result = insertionAdapter.insertAndReturnId(preference);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Preference findByUserId(String userId) {
        Preference r = null;
        // The statement comes from Room's shared pool with one bind slot. It must be released in
        // finally so that it can be reused.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Preference WHERE userId = ? LIMIT 1", 1);
        // A null userId is bound as NULL. Since userId = NULL is never true in SQL, that lookup
        // returns null.
        if (userId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, userId);
        }
        Cursor cursor = database.query(statement);
        try {
            // Column indexes are resolved by name before the cursor moves, so a missing column
            // throws even when no row matches.
            int userIdColumn = cursor.getColumnIndexOrThrow("userId");
            int styleColumn = cursor.getColumnIndexOrThrow("style");
            int textLevelColumn = cursor.getColumnIndexOrThrow("textLevel");
            int brightnessColumn = cursor.getColumnIndexOrThrow("brightness");
            int fontIdZHColumn = cursor.getColumnIndexOrThrow("fontId_ZH");
            int fontIdENColumn = cursor.getColumnIndexOrThrow("fontId_EN");
            // Only the first row is mapped. With no match, r stays null and the method returns
            // null.
            if (cursor.moveToFirst()) {
                Preference preference = new Preference();
                preference.setUserId(cursor.getString(userIdColumn));
                preference.setStyle(cursor.getInt(styleColumn));
                preference.setTextLevel(cursor.getInt(textLevelColumn));
                preference.setBrightness(cursor.getInt(brightnessColumn));
                preference.setFontIdZh(cursor.getString(fontIdZHColumn));
                preference.setFontIdEn(cursor.getString(fontIdENColumn));
                r = preference;
            }
        } finally {
            cursor.close();
            statement.release();
        }
        return r;
    }

    @Override
    public LiveData<Preference> findLiveByUserId(String userId) {
        // The statement is not released here, because PreferenceLiveData re-executes it on every
        // recompute and releases it in finalize.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Preference WHERE userId = ? LIMIT 1", 1);
        if (userId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, userId);
        }
        // The returned LiveData runs the query once it becomes active, and again after each
        // invalidation of the Preference table.
        return new PreferenceLiveData(this, statement).getLiveData();
    }

}
