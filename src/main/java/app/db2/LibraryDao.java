/*
 * Reads and writes OPDS library entries in the libraries table, one row per entry keyed by the
 * uuid column. The constructor opens the shared opds.sqlite3 database through OpdsDatabase and
 * keeps the handle in db. Every method first checks db.isOpen and returns false or null once close
 * has run. saveLibrary combines hasLibrary with updateLibrary or insertLibrary to give
 * insert-or-update by id.
 */
package app.db2;

import app.base.util.Logger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.bookstore.document.OpdsLibraryInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LibraryDao {

    public final String TAG = LibraryDao.class.getSimpleName();
    public OpdsDatabase dbHelper;
    public SQLiteDatabase db;

    public LibraryDao(Context context) {
        dbHelper = new OpdsDatabase(context);
        try {
            // keeps the checked catch below legal
            if (false) {
                throw (SQLException) null;
            }
            db = dbHelper.openDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every column except search, with uuid taken from getId and morder from getOrder. The
     * table declares no uniqueness on uuid, so saveLibrary checks for an existing row before
     * calling this.
     */
    public boolean insertLibrary(OpdsLibraryInfo library) {
        if (!db.isOpen()) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("title", library.getTitle());
        values.put("summary", library.getDescription());
        values.put("main", library.getUrl());
        values.put("uuid", library.getId());
        values.put("searchUrl", library.getSearchUrl());
        values.put("morder", library.getOrder());

        int ret = (int) db.insert(new LibrariesTable().tableName(), null, values);
        Logger.debug(TAG, "sqlite library insert " + ret);

        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a real insert
        // yields true.
        return ret > 0;
    }

    /**
     * Returns null when the database is closed but an empty list when the table has no rows, so
     * callers must handle both cases.
     */
    public List<OpdsLibraryInfo> getAllLibraries() {
        if (!db.isOpen()) {
            return null;
        }
        List<OpdsLibraryInfo> libraries = new ArrayList<OpdsLibraryInfo>();
        // Rows come back highest morder first. morder is used only for sorting and is not set on
        // the returned objects.
        Cursor cursor = db.query(new LibrariesTable().tableName(), null, null,
                null, null, null, " morder DESC");
        if (cursor == null) {
            return libraries;
        }
        if (cursor.getCount() == 0) {
            cursor.close();
            return libraries;
        }
        while (cursor.moveToNext()) {
            OpdsLibraryInfo library = new OpdsLibraryInfo();
            library.setId(cursor.getString(cursor.getColumnIndex("uuid")));
            library.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            library.setDescription(cursor.getString(cursor.getColumnIndex("summary")));
            library.setUrl(cursor.getString(cursor.getColumnIndex("main")));
            library.setSearchUrl(cursor.getString(cursor.getColumnIndex("searchUrl")));
            libraries.add(library);
        }
        cursor.close();
        return libraries;
    }

    /**
     * Returns null if the database is closed or no row matches; if several rows share the uuid,
     * only the first one the query yields is used.
     */
    public OpdsLibraryInfo getLibrary(String uuid) {
        if (!db.isOpen()) {
            return null;
        }
        // String.valueOf turns a null uuid into the text null, so the query looks for that literal
        // instead of binding null.
        Cursor cursor = db.query(new LibrariesTable().tableName(), null, "uuid = ?",
                new String[] { String.valueOf(uuid) }, null, null, null);
        if (cursor == null) {
            return null;
        }
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        OpdsLibraryInfo library = new OpdsLibraryInfo();
        if (cursor.moveToFirst()) {
            library.setId(cursor.getString(cursor.getColumnIndex("uuid")));
            library.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            library.setDescription(cursor.getString(cursor.getColumnIndex("summary")));
            library.setUrl(cursor.getString(cursor.getColumnIndex("main")));
            library.setSearchUrl(cursor.getString(cursor.getColumnIndex("searchUrl")));
        }
        cursor.close();
        return library;
    }

    /**
     * Removes every row with this uuid at once and returns true if at least one was deleted.
     */
    public boolean deleteLibrary(String uuid) {
        if (!db.isOpen()) {
            return false;
        }
        int ret = db.delete(new LibrariesTable().tableName(),
                "uuid = ?", new String[] { uuid });
        Logger.debug(TAG, "sqlite library delete " + ret);
        return ret > 0;
    }

    public boolean hasLibrary(String uuid) {
        if (!db.isOpen()) {
            return false;
        }
        Cursor cursor = db.query(new LibrariesTable().tableName(), null, "uuid = ?",
                new String[] { uuid }, null, null, null);
        if (cursor == null) {
            return false;
        }
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /**
     * Overwrites title, summary, main and searchUrl on every row with the entry's id and leaves
     * morder untouched. Returns false when no row matched.
     */
    public boolean updateLibrary(OpdsLibraryInfo library) {
        if (!db.isOpen()) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("title", library.getTitle());
        values.put("summary", library.getDescription());
        values.put("main", library.getUrl());
        values.put("searchUrl", library.getSearchUrl());
        int result = db.update(new LibrariesTable().tableName(), values,
                "uuid = ?", new String[] { library.getId() });
        return result > 0;
    }

    /**
     * Changes only the title column of the row matching getId.
     */
    public boolean updateLibraryTitle(OpdsLibraryInfo library) {
        if (!db.isOpen()) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("title", library.getTitle());
        int result = db.update(new LibrariesTable().tableName(), values,
                "uuid = ?", new String[] { library.getId() });
        return result > 0;
    }

    /**
     * Runs two separate statements, so the choice between update and insert reflects the table as
     * it was when hasLibrary queried it.
     */
    public boolean saveLibrary(OpdsLibraryInfo library) {
        if (hasLibrary(library.getId())) {
            return updateLibrary(library);
        } else {
            return insertLibrary(library);
        }
    }

    /**
     * Closes through OpdsDatabase, whose helper closes db; from then on every method here returns
     * false or null.
     */
    public void close() {
        if (!db.isOpen()) {
            return;
        }
        dbHelper.close();
    }
}
