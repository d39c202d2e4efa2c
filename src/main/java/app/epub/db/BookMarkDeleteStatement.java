/*
 * A shared, reusable statement that deletes bookMark rows matching both bookId and uuid;
 * BookMarkDao2.deleteByBookIdAndUuid binds them as placeholders 1 and 2 in that order.
 */
package app.epub.db;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

public class BookMarkDeleteStatement extends SharedSQLiteStatement {
    public final BookMarkDao2 dao;

    public BookMarkDeleteStatement(BookMarkDao2 bookMarkDao, RoomDatabase database) {
        super(database);
        this.dao = bookMarkDao;
    }

    @Override
    public String createQuery() {
        return "delete from bookMark where bookId = ? and uuid = ?";
    }
}
