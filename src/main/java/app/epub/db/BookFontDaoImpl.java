/*
 * Implements BookFontDao directly on Room's runtime: it builds insert, update and delete adapters
 * plus a shared delete statement bound to one RoomDatabase, runs inserts inside a transaction, and
 * maps a query cursor back into a BookFont. The adapters receive this DAO in their constructors,
 * and the column names read here must match those the insert and update adapters write.
 */
package app.epub.db;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.elnoren.reader.epub.BookFont;

public class BookFontDaoImpl implements BookFontDao {

    public final RoomDatabase database;

    public final EntityInsertionAdapter insertAdapter;

    public final EntityDeletionOrUpdateAdapter deleteAdapter;

    public final EntityDeletionOrUpdateAdapter updateAdapter;

    public final SharedSQLiteStatement deleteStatement;

    public BookFontDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new BookFontInsertAdapter(this, database);
        this.deleteAdapter = new BookFontDeleteAdapter(this, database);
        this.updateAdapter = new BookFontUpdateAdapter(this, database);
        this.deleteStatement = new BookFontDeleteStatement(this, database);
    }

    @Override
    public long insert(BookFont bookFont) {
        // endTransaction runs in finally, and setTransactionSuccessful is reached only if the
        // insert did not throw, so a failed insert is rolled back; the returned value is the rowid
        // of the row just written, which with OR REPLACE is the new row even when an old one was
        // replaced.
        database.beginTransaction();
        try {
            long result = insertAdapter.insertAndReturnId(bookFont);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public BookFont findByObjectId(String objectId) {
        BookFont fonts = null;
        String sql = "select * from BookFont where objectId = ?";
        // acquire hands out a pooled query object sized for one argument; it must be given back
        // with release, which the finally below does after closing the cursor.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        // A null objectId binds SQL NULL, and because = NULL never matches any row, the method
        // then returns null.
        if (objectId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, objectId);
        }
        Cursor cursor = database.query(query);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if any of these columns is
            // absent, so a renamed column must be renamed here too.
            int columnIndect = cursor.getColumnIndexOrThrow("id");
            int columnIndectName = cursor.getColumnIndexOrThrow("name");
            int columnIndectDownLoadLink = cursor.getColumnIndexOrThrow("downloadLink");
            int columnIndectFileSize = cursor.getColumnIndexOrThrow("fileSize");
            int columnIndectObjectId = cursor.getColumnIndexOrThrow("objectId");
            int columnIndectSuffix = cursor.getColumnIndexOrThrow("suffix");
            int columnIndect2x = cursor.getColumnIndexOrThrow("image_2x");
            int columnIndect3x = cursor.getColumnIndexOrThrow("image_3x");
            int columnIndectBreakPoint = cursor.getColumnIndexOrThrow("breakPoint");
            int columnIndectFontPath = cursor.getColumnIndexOrThrow("fontPath");
            int columnIndectState = cursor.getColumnIndexOrThrow("downLoadState");

            // Only the first matching row is mapped; with no match fonts stays null and the caller
            // receives null.
            if (cursor.moveToFirst()) {
                BookFont fn = new BookFont();
                fn.setId(cursor.getInt(columnIndect));
                fn.setName(cursor.getString(columnIndectName));
                fn.setDownloadLink(cursor.getString(columnIndectDownLoadLink));
                fn.setFileSize(cursor.getInt(columnIndectFileSize));
                fn.setObjectId(cursor.getString(columnIndectObjectId));
                fn.setSuffix(cursor.getString(columnIndectSuffix));
                fn.setImage2x(cursor.getString(columnIndect2x));
                fn.setImage3x(cursor.getString(columnIndect3x));
                fn.setBreakPoint(cursor.getInt(columnIndectBreakPoint));
                fn.setFontPath(cursor.getString(columnIndectFontPath));
                fn.setDownLoadState(cursor.getInt(columnIndectState));
                fonts = fn;
            }
        } finally {
            cursor.close();
            query.release();
        }
        return fonts;

    }
}
