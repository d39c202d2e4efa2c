/*
 * A Room deletion adapter that removes a bookMark row by uuid alone; BookMarkDao2.delete passes an
 * entity in, and handle binds its uuid and reports the rows deleted.
 */
package app.epub.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.elnoren.reader.epub.mark.BookMarks;

public class BookMarkDeleteAdapter extends EntityDeletionOrUpdateAdapter<BookMarks> {
    public final BookMarkDao2 dao;

    public BookMarkDeleteAdapter(BookMarkDao2 bookMarkDao, RoomDatabase __db) {
        super(__db);
        this.dao = bookMarkDao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `bookMark` WHERE `uuid` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, BookMarks value) {
        // A null uuid binds NULL, and uuid = NULL matches no row, so deleting a mark without a
        // uuid removes nothing and returns 0.
        if (value.getUuid() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.getUuid());
        }
    }
}
