/*
 * Keeps a single Room database file, creader.db, with the Preference and ReadingRecord tables, and
 * hands out their DAOs. getInstance builds it on first use, and every later call returns that same
 * object whatever context it is given.
 */
package com.elnoren.reader.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import app.epub.store.FontColumnMigration;
import app.epub.store.PreferenceDao;
import app.epub.store.ReadingRecordDao;

/**
 * Room database of the reader settings and reading records. Version 2 added the two font columns
 * of Preference.
 */
@Database(entities = {Preference.class, ReadingRecord.class}, version = 2)
public abstract class CReaderDatabase extends RoomDatabase {

    // volatile so a thread reading it outside the lock sees a fully built database. The second
    // null check inside the lock stops two threads that both saw null from each building one.
    private static volatile CReaderDatabase instance;

    public static CReaderDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (CReaderDatabase.class) {
                if (instance == null) {
                    // A version 1 file is upgraded by FontColumnMigration from 1 to 2. build()
                    // does not open the file; the first query does.
                    instance = Room.databaseBuilder(context, CReaderDatabase.class, "creader.db")
                            .addMigrations(new FontColumnMigration(1, 2))
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract PreferenceDao preferenceDao();

    public abstract ReadingRecordDao readingRecordDao();
}
