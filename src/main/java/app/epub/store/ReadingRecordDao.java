/*
 * Room DAO contract for ReadingRecord rows keyed by the (userId, bookId) pair. It declares
 * insert-or-replace, one-shot and observable lookup of a single record, and update by that key.
 */
package app.epub.store;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.elnoren.reader.db.ReadingRecord;

@Dao
public interface ReadingRecordDao {

    /**
     * REPLACE means saving a record for an existing user and book overwrites the old row instead
     * of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(ReadingRecord record);

    /**
     * The two parameters together form the full primary key, so at most one row can match.
     */
    @Query("SELECT * FROM ReadingRecord WHERE userId = :userId AND bookId = :bookId LIMIT 1")
    LiveData<ReadingRecord> findLiveByKey(String userId, String bookId);

    @Query("SELECT * FROM ReadingRecord WHERE userId = :userId AND bookId = :bookId LIMIT 1")
    ReadingRecord findByKey(String userId, String bookId);

    @Update
    int update(ReadingRecord record);
}
