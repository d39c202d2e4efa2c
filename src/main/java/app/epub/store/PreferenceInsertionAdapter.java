/*
 * Writes a whole Preference row with INSERT OR REPLACE. It binds the six columns in the order the
 * SQL lists them: userId, style, textLevel, brightness and the two font ids.
 */
package app.epub.store;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.elnoren.reader.db.Preference;

public class PreferenceInsertionAdapter extends EntityInsertionAdapter<Preference> {
    public final PreferenceDaoImpl dao;

    public PreferenceInsertionAdapter(PreferenceDaoImpl dao, RoomDatabase db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // OR REPLACE means an insert whose userId already exists deletes the old row and stores
        // the new one.
        return "INSERT OR REPLACE INTO `Preference`(`userId`,`style`,`textLevel`,`brightness`,`fontId_ZH`,`fontId_EN`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Preference value) {
        // Null strings are bound with bindNull rather than bindString. userId is NOT NULL in the
        // created table, so a null userId makes the insert fail.
        if (value.getUserId() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.getUserId());
        }
        // The three integer fields are bound with bindLong into parameters 2 to 4.
        stmt.bindLong(2, value.getStyle());
        stmt.bindLong(3, value.getTextLevel());
        stmt.bindLong(4, value.getBrightness());
        // Both font id columns are nullable, so a missing font id is stored as NULL.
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
    }
}
