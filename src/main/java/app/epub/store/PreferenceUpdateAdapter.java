/*
 * Overwrites every column of the Preference row whose userId equals the entity's userId. It binds
 * seven parameters: the six SET values in column order, then the WHERE key.
 */
package app.epub.store;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.elnoren.reader.db.Preference;

public class PreferenceUpdateAdapter extends EntityDeletionOrUpdateAdapter<Preference> {
    public final PreferenceDaoImpl dao;

    public PreferenceUpdateAdapter(PreferenceDaoImpl dao, RoomDatabase db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // OR ABORT makes a constraint failure abort the statement. Because parameter 7 repeats the
        // value bound to parameter 1, the SET never changes the row's key.
        return "UPDATE OR ABORT `Preference` SET `userId` = ?,`style` = ?,`textLevel` = ?,`brightness` = ?,`fontId_ZH` = ?,`fontId_EN` = ? WHERE `userId` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Preference value) {
        // Null strings are bound with bindNull. A null userId also binds NULL into the WHERE
        // clause, so no row matches and the update reports 0.
        if (value.getUserId() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.getUserId());
        }
        // Integer fields go to parameters 2 to 4, in the same order as the SET list.
        stmt.bindLong(2, value.getStyle());
        stmt.bindLong(3, value.getTextLevel());
        stmt.bindLong(4, value.getBrightness());
        if (value.getFontIdZh() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.getFontIdZh());
        }
        if (value.getFontIdEn() == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, value.getFontIdEn());
        }
        // Parameter 7 is the WHERE key. It must carry the same userId as parameter 1, or the
        // update would target a different row than the one it rewrites.
        if (value.getUserId() == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, value.getUserId());
        }
    }
}
