/*
 * Shared, reusable delete of one note row: placeholder 1 takes the bookId and 2 the uuid, and both
 * must match for the row to go.
 */
package app.epub.db;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

public class PageMarkDeleteStatement extends SharedSQLiteStatement {
    public final PageMarkDaoImpl dao;

    public PageMarkDeleteStatement(PageMarkDaoImpl pageMarkDaoImpl, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = pageMarkDaoImpl;
    }

    @Override
    public String createQuery() {
        return "delete from note where bookId = ? and uuid = ?";
    }
}
