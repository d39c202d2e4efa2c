/*
 * Supplies a shared, reusable SQL statement that deletes one BookFont row by id; whoever acquires
 * it must bind the id to parameter 1 and release it afterwards.
 */
package app.epub.db;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

public class BookFontDeleteStatement extends SharedSQLiteStatement {

    public final BookFontDaoImpl dao;

    public BookFontDeleteStatement(BookFontDaoImpl dao, RoomDatabase db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "delete from BookFont where id = ?";
    }
}
