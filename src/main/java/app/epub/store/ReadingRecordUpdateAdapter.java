/*
 * Binds a ReadingRecord into an update that rewrites all five columns of the row whose userId and
 * bookId equal the record's own. Parameters one to five set the new values. Parameters six and
 * seven repeat the two keys for the WHERE clause, so the key columns are written back unchanged.
 */
package app.epub.store;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.elnoren.reader.db.ReadingRecord;

public class ReadingRecordUpdateAdapter extends EntityDeletionOrUpdateAdapter<ReadingRecord> {

    public final ReadingRecordDao2 dao;

    public ReadingRecordUpdateAdapter(final ReadingRecordDao2 dao, RoomDatabase db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // On a constraint violation, OR ABORT stops the statement and undoes its changes; the
        // exception then skips setTransactionSuccessful in the DAO's update.
        return "UPDATE OR ABORT `ReadingRecord` SET `userId` = ?,`bookId` = ?,`pageNumber` = ?,`pageCount` = ?,`mark` = ? WHERE `userId` = ? AND `bookId` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, ReadingRecord value) {
        if (value.getUserId() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.getUserId());
        }
        if (value.getBookId() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.getBookId());
        }
        stmt.bindLong(3, value.getPageNumber());
        stmt.bindLong(4, value.getPageCount());
        if (value.getMark() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.getMark());
        }
        // WHERE clause: primary key (userId, bookId)
        if (value.getUserId() == null) {
            // A null key binds NULL, which never equals a stored value, so such a record updates
            // no rows and handle returns 0.
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, value.getUserId());
        }
        if (value.getBookId() == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, value.getBookId());
        }
    }


}
