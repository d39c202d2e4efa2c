/*
 * LiveData holding the single ReadingRecord matched by a prepared statement, recomputed on
 * ComputableLiveData's background executor whenever the ReadingRecord table changes. The first
 * compute registers a PageRecordObserver with the database's invalidation tracker. The tracker's
 * callback calls invalidate, which makes ComputableLiveData run compute again. The statement
 * belongs to this object and is released in finalize.
 */
package app.epub.store;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.elnoren.reader.db.ReadingRecord;

public class ReadingRecordLiveData extends ComputableLiveData<ReadingRecord> {

    public final ReadingRecordDao2 dao;

    public final RoomSQLiteQuery query;

    /**
     * Kept in a field because addWeakObserver holds only a weak reference; without this strong
     * reference the observer could be garbage-collected and updates would stop.
     */
    public InvalidationTracker.Observer observer;

    public ReadingRecordLiveData(ReadingRecordDao2 dao, RoomSQLiteQuery query) {
        super();
        this.dao = dao;
        this.query = query;
    }

    @Override
    public void finalize() {
        query.release();
    }

    @Override
    public ReadingRecord compute() {
        // register lazily so the table change re-runs the query
        if (observer == null) {
            observer = new PageRecordObserver(this, "ReadingRecord");
            ReadingRecordDao2.getDatabase(dao).getInvalidationTracker().addWeakObserver(observer);
        }

        // The same statement is reused on every recompute, so each result reflects the keys bound
        // in findLiveByKey.
        Cursor cursor = ReadingRecordDao2.getDatabase(dao).query(query);

        try {
            final int userIdIndex = cursor.getColumnIndexOrThrow("userId");
            final int bookIdIndex = cursor.getColumnIndexOrThrow("bookId");
            final int pageNumberIndex = cursor.getColumnIndexOrThrow("pageNumber");
            final int pageCountIndex = cursor.getColumnIndexOrThrow("pageCount");
            final int markIndex = cursor.getColumnIndexOrThrow("mark");

            ReadingRecord result;
            if (cursor.moveToFirst()) {
                final String userId = cursor.getString(userIdIndex);
                final String bookId = cursor.getString(bookIdIndex);
                final int pageNumber = cursor.getInt(pageNumberIndex);
                final int pageCount = cursor.getInt(pageCountIndex);
                final String mark = cursor.getString(markIndex);
                result = new ReadingRecord(userId, bookId, pageNumber, pageCount, mark);
            } else {
                // When no row matches, null is delivered to observers, so they must handle a
                // missing record.
                result = null;
            }
            return result;
        } finally {
            // Only the cursor is closed, because the statement must stay usable for later
            // recomputes.
            cursor.close();
        }
    }
}
