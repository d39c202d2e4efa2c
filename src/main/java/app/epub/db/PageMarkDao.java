/*
 * Room data-access interface for the note table, whose rows map to PageMark; the adapter and
 * statement classes in this package carry the SQL behind the insert, update and delete methods.
 */
package app.epub.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.elnoren.reader.epub.mark.PageMark;

import java.util.List;

@Dao
public interface PageMarkDao {
    @Delete
    int delete(PageMark pageMark);

    @Query(value = "delete from note where bookId = :bookId and uuid = :uuid")
    public int deleteByBookIdAndUuid(String bookId, String uuid);

    /**
     * Matches only a userId equal to the empty string; rows whose userId is NULL are not returned,
     * since NULL = '' is not true in SQL.
     */
    @Query(value = "select * from note where bookId = :bookId and userId = '' order by fileId asc,createTime desc")
    public List<PageMark> queryWithoutUser(String bookId);

    @Query(value = "select * from note where bookId = :bookId and fileId = :fileId and operation != :operation order by fileId asc , createTime desc")
    public List<PageMark> queryByPageIndexExcludingOperation(String bookId, int fileId, int operation);

    @Query(value = "select * from note where bookId = :bookId and userId = :puid order by fileId asc , createTime desc")
    public List<PageMark> queryByBookIdAndUserId(String bookId, String puid);

    /**
     * Unlike the other queries, rows come in reading order, by fileId then contentId, not newest
     * first.
     */
    @Query(value = "select * from note where bookId = :bookId and userId = :puid and operation != :operation order by fileId asc , contentId asc")
    public List<PageMark> queryExcludingOperation(String bookId, String puid, int operation);

    /**
     * The default conflict strategy aborts, so inserting an existing uuid throws; insertOrReplace
     * overwrites that row instead.
     */
    @Insert
    long insert(PageMark pageMark);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertOrReplace(PageMark pageMark);

    @Update
    int update(PageMark pageMark);

    @Update
    int updateAll(List<PageMark> list);
}
