/*
 * A Room update adapter that rewrites every column of the bookMark row whose uuid equals the
 * entity's own; BookMarkDao2.update and updateAll run it and receive the count of rows changed.
 */
package app.epub.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.elnoren.reader.epub.mark.BookMarks;

public class BookMarkUpdateAdapter extends EntityDeletionOrUpdateAdapter<BookMarks> {
    public final BookMarkDao2 dao;

    public BookMarkUpdateAdapter(BookMarkDao2 bookMarkDao, RoomDatabase __db) {
        super(__db);
        this.dao = bookMarkDao;
    }

    @Override
    public String createQuery() {
        // OR ABORT makes a constraint violation stop the statement and throw. uuid is also in SET,
        // but it is given the same value it was matched on, so the key stays the same.
        return "UPDATE OR ABORT `bookMark` SET `uuid` = ?,`bookId` = ?,`userId` = ?,`content` = ?,`fileId` = ?,`contentId` = ?,`offset` = ?,`createTime` = ?,`version` = ?,`operation` = ? WHERE `uuid` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, BookMarks value) {
        if (value.getUuid() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.getUuid());
        }
        if (value.getBookId() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.getBookId());
        }
        if (value.getUserId() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.getUserId());
        }
        if (value.getContent() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.getContent());
        }
        stmt.bindLong(5, value.getFileId());
        stmt.bindLong(6, value.getContentId());
        stmt.bindLong(7, value.getOffset());
        stmt.bindLong(8, value.getCreateTime());
        stmt.bindLong(9, value.getVersion());
        stmt.bindLong(10, value.getOperation());
        // Placeholder 11 is the WHERE key, bound again from the same uuid. For example, a mark
        // with uuid "a" rewrites row "a", while a null uuid matches no row and yields 0.
        if (value.getUuid() == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindString(11, value.getUuid());
        }
    }
}
