/*
 * Room DAO contract for the Preference table, keyed by userId. It declares insert-or-replace, a
 * one-shot lookup, an observable lookup and an update by primary key, all implemented in
 * PreferenceDaoImpl.
 */
package app.epub.store;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.elnoren.reader.db.Preference;

@Dao
public interface PreferenceDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Preference preference);

    /**
     * LIMIT 1 yields at most one row, and userId is also the primary key in the created schema.
     */
    @Query("SELECT * FROM Preference WHERE userId = :userId LIMIT 1")
    Preference findByUserId(String userId);

    @Query("SELECT * FROM Preference WHERE userId = :userId LIMIT 1")
    LiveData<Preference> findLiveByUserId(String userId);

    @Update
    int update(Preference preference);
}
