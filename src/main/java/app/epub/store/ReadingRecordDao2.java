/*
 * Room data access for ReadingRecord rows keyed by userId and bookId. Writes go through the insert
 * and update adapters built in the constructor, and each write runs in its own transaction. Both
 * reads bind the two keys into the same single-row query. findByKey runs it once and maps the
 * cursor. findLiveByKey hands the bound statement to ReadingRecordLiveData, which reruns it
 * whenever the table is invalidated and reaches the database through getDatabase.
 */
package app.epub.store;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.elnoren.reader.db.ReadingRecord;

public class ReadingRecordDao2 implements ReadingRecordDao {

    public final RoomDatabase database;
    public final EntityInsertionAdapter insertAdapter;
    public final EntityDeletionOrUpdateAdapter updateAdapter;

    public ReadingRecordDao2(RoomDatabase database) {
        this.database = database;
        // Both adapters are bound to the same database this DAO begins and ends its transactions
        // on.
        this.insertAdapter = new ReadingRecordInsertAdapter(this, database);
        this.updateAdapter = new ReadingRecordUpdateAdapter(this, database);
    }

    @Override
    public long insert(ReadingRecord record) {
        // The 0 default is never returned on failure: an exception from the adapter escapes after
        // endTransaction has rolled the write back.
        long result = 0L;
        database.beginTransaction();
        try {
            // The statement uses INSERT OR REPLACE, so an existing row with the same userId and
            // bookId is replaced rather than causing a conflict.
            result = insertAdapter.insertAndReturnId(record);
            // Without this mark, endTransaction rolls the write back; the mark is skipped when the
            // adapter throws.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return result;
    }

    @Override
    public int update(ReadingRecord record) {
        int result = 0;
        database.beginTransaction();
        try {
            // handle returns the number of rows changed, so 0 means no stored row had this
            // record's userId and bookId.
            result += updateAdapter.handle(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return result;
    }

    @Override
    public ReadingRecord findByKey(String userId, String bookId) {
        // LIMIT 1 plus moveToFirst means at most one record is mapped; no match yields null rather
        // than an exception.
        final String _sql = "SELECT * FROM ReadingRecord WHERE userId = ? AND bookId = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null key is bound as SQL NULL, and because NULL = NULL is never true in SQL, the query
        // then matches no row and the method returns null.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        Cursor cursor = database.query(_statement);
        try {
            // Columns are looked up by name, so the mapping does not depend on the column order of
            // SELECT *; a missing column throws IllegalArgumentException.
            final int _cursorIndexOfUserId = cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfBookId = cursor.getColumnIndexOrThrow("bookId");
            final int _cursorIndexOfPageNumber = cursor.getColumnIndexOrThrow("pageNumber");
            final int _cursorIndexOfPageCount = cursor.getColumnIndexOrThrow("pageCount");
            final int _cursorIndexOfMark = cursor.getColumnIndexOrThrow("mark");
            final ReadingRecord _result;
            if (cursor.moveToFirst()) {
                final String _tmpUserId;
                _tmpUserId = cursor.getString(_cursorIndexOfUserId);
                final String _tmpBookId;
                _tmpBookId = cursor.getString(_cursorIndexOfBookId);
                final int _tmpPageNumber;
                _tmpPageNumber = cursor.getInt(_cursorIndexOfPageNumber);
                final int _tmpPageCount;
                _tmpPageCount = cursor.getInt(_cursorIndexOfPageCount);
                final String _tmpMark;
                _tmpMark = cursor.getString(_cursorIndexOfMark);
                _result = new ReadingRecord(_tmpUserId, _tmpBookId, _tmpPageNumber, _tmpPageCount, _tmpMark);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the statement is released even when mapping throws, which
            // returns the statement to RoomSQLiteQuery's pool.
            cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<ReadingRecord> findLiveByKey(String userId, String bookId) {
        final String _sql = "SELECT * FROM ReadingRecord WHERE userId = ? AND bookId = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        // The statement is not released here, because the LiveData reuses it for every recompute
        // and releases it in its own finalize.
        return new ReadingRecordLiveData(this, _statement).getLiveData();
    }

    /**
     * Static accessor that ReadingRecordLiveData uses to run its query and to reach the
     * invalidation tracker.
     */
    public static RoomDatabase getDatabase(ReadingRecordDao2 dao) {
        return dao.database;
    }

}
