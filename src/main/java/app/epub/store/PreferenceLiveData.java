/*
 * LiveData holding the Preference row selected by one bound query. compute runs when the data
 * needs loading. On its first run it registers a PreferenceInvalidationObserver on the Preference
 * table, and on every run it maps the first cursor row. When the observer receives a change, it
 * calls invalidate, which makes compute run again with the same statement.
 */
package app.epub.store;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.elnoren.reader.db.Preference;

public class PreferenceLiveData extends ComputableLiveData<Preference> {
    public final PreferenceDaoImpl dao;
    public final RoomSQLiteQuery query;
    /**
     * Created lazily in compute and registered as a weak observer, so this field is what keeps the
     * observer reachable while the LiveData lives.
     */
    public InvalidationTracker.Observer observer;

    public PreferenceLiveData(PreferenceDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public void finalize() {
        // Releases the pooled statement taken in PreferenceDaoImpl.findLiveByUserId. It is held
        // until now because every recompute reuses it.
        query.release();
    }

    @Override
    public Preference compute() {
        // Registration happens only on the first compute, so repeated invalidations do not add
        // more observers.
        if (observer == null) {
            observer = new PreferenceInvalidationObserver(this, "Preference");
            PreferenceDaoImpl.getDatabase(dao).getInvalidationTracker().addWeakObserver(observer);
        }
        // The same bound statement is re-executed on each recompute; only the cursor is closed
        // afterwards.
        final Cursor cursor = PreferenceDaoImpl.getDatabase(dao).query(query);
        try {
            final int columnIndexOrThrow = cursor.getColumnIndexOrThrow("userId");
            final int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("style");
            final int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("textLevel");
            final int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("brightness");
            final int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("fontId_ZH");
            final int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("fontId_EN");
            final Preference preference;
            // The value is null when no row matches, for example before any preference has been
            // saved for that userId.
            if (cursor.moveToFirst()) {
                preference = new Preference();
                preference.setUserId(cursor.getString(columnIndexOrThrow));
                preference.setStyle(cursor.getInt(columnIndexOrThrow2));
                preference.setTextLevel(cursor.getInt(columnIndexOrThrow3));
                preference.setBrightness(cursor.getInt(columnIndexOrThrow4));
                preference.setFontIdZh(cursor.getString(columnIndexOrThrow5));
                preference.setFontIdEn(cursor.getString(columnIndexOrThrow6));
            } else {
                preference = null;
            }
            return preference;
        } finally {
            cursor.close();
        }
    }
}
