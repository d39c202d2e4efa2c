/*
 * Deletes one bookFont row matched by id for Room; only the id is bound, so the other field values
 * of the passed object have no effect on which row goes.
 */
package app.epub.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.elnoren.reader.epub.BookFont;

public class BookFontDeleteAdapter extends EntityDeletionOrUpdateAdapter<BookFont> {

    public final BookFontDaoImpl dao;

    public BookFontDeleteAdapter(BookFontDaoImpl dao, RoomDatabase db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `bookFont` WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, BookFont value) {
        stmt.bindLong(1, value.getId());
    }
}
