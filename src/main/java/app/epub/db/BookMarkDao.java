/*
 * Declares Room access to the bookMark table: writes by entity, and reads filtered by book and
 * user, with every list in the same reading order.
 */
package app.epub.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.elnoren.reader.epub.mark.BookMarks;

import java.util.List;

@Dao
public interface BookMarkDao {

    /**
     * Unlike insert, which aborts on a key conflict, this insert replaces the existing
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertOrReplace(BookMarks marks);

    @Insert
    long insert(BookMarks marks);

    @Delete
    int delete(BookMarks marks);

    /**
     * update and delete match rows by the entity's primary key and return how many rows changed,
     * so 0 means no stored row matched.
     */
    @Update
    int update(BookMarks marks);

    @Update
    int updateAll(List<BookMarks> marks);

    /**
     * Lists come out by fileId ascending, then newest first within a file; marks in files 1 and 2
     * list file 1 first, with its later-created mark ahead of its older one.
     */
    @Query("select * from bookMark where bookId = :bookId and userId = :puid order by fileId asc , createTime desc")
    List<BookMarks> queryByBookIdAndUserId(String bookId ,String puid);

    /**
     * Leaves out rows whose operation equals the given int, so passing the delete operation's
     * stored value hides marks flagged for deletion.
     */
    @Query("select * from bookMark where bookId = :bookId and userId = :puid and operation != :operation order by fileId asc , createTime desc")
    List<BookMarks> queryExcludingOperation(String bookId, String puid, int operation);

    @Query("select * from bookMark where bookId = :bookId and userId = '' order by fileId asc,createTime desc")
    List<BookMarks> queryWithoutUser(String bookId);

    @Query("delete from bookMark where bookId = :bookId and uuid = :uuid")
    int deleteByBookIdAndUuid(String bookId, String uuid);

}
