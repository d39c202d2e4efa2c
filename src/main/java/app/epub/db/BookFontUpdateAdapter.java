/*
 * Rewrites every column of an existing bookFont row, located by id, with UPDATE OR ABORT, binding
 * the same eleven values as the insert adapter plus the id once more for the WHERE clause.
 */
package app.epub.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.elnoren.reader.epub.BookFont;

public class BookFontUpdateAdapter extends EntityDeletionOrUpdateAdapter<BookFont> {

    public final BookFontDaoImpl dao;

    public BookFontUpdateAdapter(BookFontDaoImpl dao, RoomDatabase db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // OR ABORT makes a constraint violation cancel this statement and undo its changes; an id
        // that matches no row simply updates nothing.
        return "UPDATE OR ABORT `bookFont` SET `id` = ?,`name` = ?,`downloadLink` = ?,`fileSize` = ?,`objectId` = ?,`suffix` = ?,`image_2x` = ?,`image_3x` = ?,`breakPoint` = ?,`fontPath` = ?,`downLoadState` = ? WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, BookFont value) {
        // The id is bound twice, at position 1 to set the column and at position 12 to select the
        // row; for example id 7 binds 7 in both places, updating row 7 and leaving its id 7.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.getName());
        }
        if (value.getDownloadLink() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.getDownloadLink());
        }
        stmt.bindLong(4, value.getFileSize());
        if (value.getObjectId() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.getObjectId());
        }
        if (value.getSuffix() == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, value.getSuffix());
        }
        if (value.getImage2x() == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, value.getImage2x());
        }
        if (value.getImage3x() == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindString(8, value.getImage3x());
        }
        stmt.bindLong(9, value.getBreakPoint());
        if (value.getFontPath() == null) {
            stmt.bindNull(10);
        } else {
            stmt.bindString(10, value.getFontPath());
        }
        stmt.bindLong(11, value.getDownLoadState());
        stmt.bindLong(12, value.getId());
    }
}
