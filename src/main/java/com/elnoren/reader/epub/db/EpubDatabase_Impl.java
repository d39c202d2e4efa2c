/*
 * Room's concrete EpubDatabase. It makes the open helper for the database at version 2, tracks the
 * bookMark, note and bookFont tables for change notices, and lazily makes one instance of each
 * DAO. The static helpers expose Room's protected callbacks, the database field and the tracker
 * setup to code outside this subclass.
 */
package com.elnoren.reader.epub.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import java.util.List;

import app.epub.db.BookFontDao;
import app.epub.db.BookFontDaoImpl;
import app.epub.db.BookMarkDao;
import app.epub.db.BookMarkDao2;
import app.epub.db.EpubOpenHelper;
import app.epub.db.PageMarkDao;
import app.epub.db.PageMarkDaoImpl;

/**
 * The implementation Room looks up for EpubDatabase; the schema itself is in EpubOpenHelper.
 */
public final class EpubDatabase_Impl extends EpubDatabase {

    private volatile PageMarkDao pageMarkDao;

    private volatile BookMarkDao bookMarkDao;

    private volatile BookFontDao bookFontDao;

    public static List<Callback> getCallbacks(EpubDatabase_Impl database) {
        return database.mCallbacks;
    }

    public static void setDatabase(EpubDatabase_Impl database, SupportSQLiteDatabase db) {
        database.mDatabase = db;
    }

    public static void initInvalidationTracker(EpubDatabase_Impl database, SupportSQLiteDatabase db) {
        database.internalInitInvalidationTracker(db);
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper wraps EpubOpenHelper, which is built with this database and version 2.
        // The configured factory then opens the named file with that callback.
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new EpubOpenHelper(this, 2), "8f699db876b7636133051d7a89895145");
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // LiveData queries on these tables are told when the tables change; a table left out here
        // would not refresh its observers.
        return new InvalidationTracker(this, "bookMark", "note", "bookFont");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, even though the database allows other main-thread
        // queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // All three deletes run in one transaction. If one fails, endTransaction runs without
        // setTransactionSuccessful and every delete is rolled back.
        beginTransaction();
        try {
            db.execSQL("DELETE FROM `bookMark`");
            db.execSQL("DELETE FROM `note`");
            db.execSQL("DELETE FROM `bookFont`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public PageMarkDao pageMarkDao() {
        // Each DAO uses the same double-checked lock, and the volatile fields make a DAO built by
        // one thread visible to the others.
        if (pageMarkDao == null) {
            synchronized (this) {
                if (pageMarkDao == null) {
                    pageMarkDao = new PageMarkDaoImpl(this);
                }
            }
        }
        return pageMarkDao;
    }

    @Override
    public BookMarkDao bookMarkDao() {
        if (bookMarkDao == null) {
            synchronized (this) {
                if (bookMarkDao == null) {
                    bookMarkDao = new BookMarkDao2(this);
                }
            }
        }
        return bookMarkDao;
    }

    @Override
    public BookFontDao bookFontDao() {
        if (bookFontDao == null) {
            synchronized (this) {
                if (bookFontDao == null) {
                    bookFontDao = new BookFontDaoImpl(this);
                }
            }
        }
        return bookFontDao;
    }
}
