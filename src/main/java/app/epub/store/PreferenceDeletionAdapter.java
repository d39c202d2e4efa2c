/*
 * Deletes the Preference row whose userId primary key equals the entity's userId. That value is
 * the only bound parameter.
 */
package app.epub.store;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.elnoren.reader.db.Preference;

public class PreferenceDeletionAdapter extends EntityDeletionOrUpdateAdapter<Preference> {
    public final PreferenceDaoImpl dao;

    public PreferenceDeletionAdapter(PreferenceDaoImpl dao, RoomDatabase db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `Preference` WHERE `userId` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Preference value) {
        // A null userId binds NULL, and WHERE userId = NULL matches no row, so nothing is deleted
        // in that case.
        if (value.getUserId() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.getUserId());
        }
    }
}
