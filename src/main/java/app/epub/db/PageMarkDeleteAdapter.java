/*
 * Binds a PageMark's uuid into a delete of the note row with that primary key, for Room's
 * single-entity delete.
 */
package app.epub.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.elnoren.reader.epub.mark.PageMark;

public class PageMarkDeleteAdapter extends EntityDeletionOrUpdateAdapter<PageMark> {
    public final PageMarkDaoImpl dao;

    public PageMarkDeleteAdapter(PageMarkDaoImpl pageMarkDaoImpl, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = pageMarkDaoImpl;
    }

    @Override
    public void bind(SupportSQLiteStatement supportSQLiteStatement, PageMark pageMark) {
        // A null uuid binds NULL, and `uuid` = NULL matches no row, so nothing is deleted.
        if (pageMark.getUuid() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, pageMark.getUuid());
        }
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `note` WHERE `uuid` = ?";
    }
}
