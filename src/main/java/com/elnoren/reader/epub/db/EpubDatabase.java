/*
 * Gives the one app-wide Room database for the reader's bookmarks, notes and fonts, built lazily,
 * together with its three DAOs.
 */
package com.elnoren.reader.epub.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.elnoren.reader.epub.BookFont;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;

import app.epub.db.BookFontDao;
import app.epub.db.BookFontMigration;
import app.epub.db.BookMarkDao;
import app.epub.db.PageMarkDao;

/**
 * Room database of the EPUB reader's bookmarks, notes and downloaded fonts. Version 2 added the
 * bookFont table.
 */
@Database(entities = {BookMarks.class, PageMark.class, BookFont.class}, version = 2)
public abstract class EpubDatabase extends RoomDatabase {

    // Volatile, so a thread that sees the field set also sees the fully built database.
    private static volatile EpubDatabase instance;

    // Only the first call's context is used; later calls get the same instance whatever context
    // they pass.
    public static EpubDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (EpubDatabase.class) {
                // Checked again under the lock, so two threads arriving together build only one
                // database. The migration moves a version 1 file to version 2 instead of Room
                // refusing to open it.
                if (instance == null) {
                    // The reader's click handlers write marks on the main thread.
                    instance = Room.databaseBuilder(context, EpubDatabase.class, "epub.db")
                            .addMigrations(new BookFontMigration(1, 2))
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract PageMarkDao pageMarkDao();

    public abstract BookMarkDao bookMarkDao();

    public abstract BookFontDao bookFontDao();
}
