/*
 * Declares Room access for stored fonts: an insert that replaces any row with the same key, and a
 * lookup of one font by objectId.
 */
package app.epub.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.elnoren.reader.epub.BookFont;

@Dao
public interface BookFontDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(BookFont bookFont);

    @Query("select * from BookFont where objectId = :objectId")
    BookFont findByObjectId(String objectId);
}
