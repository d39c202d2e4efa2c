/*
 * Binds a ReadingRecord's five columns into the insert-or-replace statement used by the DAO's
 * insert. Parameters one to five follow the column order of the query, and null strings are bound
 * as SQL NULL.
 */
package app.epub.store;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.elnoren.reader.db.ReadingRecord;

public class ReadingRecordInsertAdapter extends EntityInsertionAdapter<ReadingRecord> {

    public final ReadingRecordDao2 dao;

    public ReadingRecordInsertAdapter(final ReadingRecordDao2 dao, RoomDatabase db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // OR REPLACE makes a repeated userId and bookId pair overwrite the stored row instead of
        // failing.
        return "INSERT OR REPLACE INTO `ReadingRecord`(`userId`,`bookId`,`pageNumber`,`pageCount`,`mark`) VALUES (?,?,?,?,?)";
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
        // The page values are ints widened to long for bindLong, and as primitives they need no
        // null check.
        stmt.bindLong(3, value.getPageNumber());
        stmt.bindLong(4, value.getPageCount());
        if (value.getMark() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.getMark());
        }
    }

}
