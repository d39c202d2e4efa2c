/*
 * Supplies the concrete Room database behind CReaderDatabase. createOpenHelper wires
 * ReaderDatabaseOpenHelper, at version 2, into the platform SQLite helper. The invalidation
 * tracker watches both tables, and each DAO is created lazily, once per database object. The
 * static methods expose RoomDatabase's protected callbacks list, database field and tracker setup
 * to code outside the class.
 */
package com.elnoren.reader.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import java.util.List;

import app.epub.store.PreferenceDao;
import app.epub.store.PreferenceDaoImpl;
import app.epub.store.ReaderDatabaseOpenHelper;
import app.epub.store.ReadingRecordDao;
import app.epub.store.ReadingRecordDao2;

/**
 * The implementation Room looks up for CReaderDatabase; the schema itself is in
 * ReaderDatabaseOpenHelper.
 */
public final class CReaderDatabase_Impl extends CReaderDatabase {

    private volatile PreferenceDao preferenceDao;

    private volatile ReadingRecordDao readingRecordDao;

    public static List<Callback> getCallbacks(CReaderDatabase_Impl database) {
        return database.mCallbacks;
    }

    public static void setDatabase(CReaderDatabase_Impl database, SupportSQLiteDatabase db) {
        database.mDatabase = db;
    }

    /**
     * Hands the opened database to RoomDatabase's internal tracker setup; the tracker has no
     * database to watch until this runs.
     */
    public static void initInvalidationTracker(CReaderDatabase_Impl database, SupportSQLiteDatabase db) {
        database.internalInitInvalidationTracker(db);
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The version 2 here must stay equal to @Database(version = 2). The string goes to
        // RoomOpenHelper as the schema identity hash it checks when the file is opened.
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new ReaderDatabaseOpenHelper(this, 2), "9b4582a3fa5ef9bd094664e2d7914f98");
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The table names the tracker watches; LiveData queries over them are re-run when either
        // table changes.
        return new InvalidationTracker(this, "Preference", "ReadingRecord");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless main-thread queries were allowed, so call
        // it from a worker.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // Both deletes share one transaction. If either throws, setTransactionSuccessful is
        // skipped and endTransaction rolls both back.
        beginTransaction();
        try {
            db.execSQL("DELETE FROM `Preference`");
            db.execSQL("DELETE FROM `ReadingRecord`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public PreferenceDao preferenceDao() {
        // The volatile field plus a second check inside the lock on this instance gives exactly
        // one PreferenceDaoImpl per database.
        if (preferenceDao == null) {
            synchronized (this) {
                if (preferenceDao == null) {
                    preferenceDao = new PreferenceDaoImpl(this);
                }
            }
        }
        return preferenceDao;
    }

    @Override
    public ReadingRecordDao readingRecordDao() {
        // Same lazy pattern; the object handed out is a ReadingRecordDao2.
        if (readingRecordDao == null) {
            synchronized (this) {
                if (readingRecordDao == null) {
                    readingRecordDao = new ReadingRecordDao2(this);
                }
            }
        }
        return readingRecordDao;
    }
}
