/*
 * A Room DAO for the bookMark table, built on one set of insertion, update, deletion and
 * shared-statement helpers. Each write opens a transaction, runs one helper, marks it successful
 * and ends it in finally, so an exception leaves it unmarked and it rolls back. Each query takes a
 * pooled RoomSQLiteQuery, binds its arguments with explicit null handling, maps every cursor row
 * into a new BookMarks, and releases the cursor and query in finally. All three queries order by
 * fileId ascending, then createTime descending.
 */
package app.epub.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.elnoren.reader.epub.mark.BookMarks;

import java.util.ArrayList;
import java.util.List;

public class BookMarkDao2 implements BookMarkDao {
    /**
     * Used only by insert.
     */
    public final EntityInsertionAdapter bookMarkInsertAdapter;
    public final EntityDeletionOrUpdateAdapter bookMarkDeleteAdapter;
    /**
     * Backs insertOrReplace with an INSERT OR REPLACE over all ten columns.
     */
    public final EntityInsertionAdapter bookMarkReplaceAdapter;
    /**
     * Rewrites a whole row matched by uuid; used by update and updateAll.
     */
    public final EntityDeletionOrUpdateAdapter bookMarkUpdateAdapter;
    public final RoomDatabase database;
    /**
     * A reusable compiled delete keyed on bookId and uuid, taken with acquire and handed back with
     * release around each call.
     */
    public final SharedSQLiteStatement deleteByBookIdAndUuidStatement;

    public BookMarkDao2(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.bookMarkInsertAdapter = new BookMarkInsertAdapter(this, roomDatabase);
        this.bookMarkReplaceAdapter = new BookMarkInsertAdapter2(this, roomDatabase);
        this.bookMarkDeleteAdapter = new BookMarkDeleteAdapter(this, roomDatabase);
        this.bookMarkUpdateAdapter = new BookMarkUpdateAdapter(this, roomDatabase);
        this.deleteByBookIdAndUuidStatement = new BookMarkDeleteStatement(this, roomDatabase);
    }

    @Override
    public long insert(BookMarks bookMarks) {
        this.database.beginTransaction();
        try {
            // insertAndReturnId returns the SQLite row id of the newly written row.
            long id = this.bookMarkInsertAdapter.insertAndReturnId(bookMarks);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public long insertOrReplace(BookMarks bookMarks) {
        this.database.beginTransaction();
        try {
            // With OR REPLACE, a row that conflicts on a unique key is removed and the new one
            // inserted, so the returned row id can differ from the old row's.
            long id = this.bookMarkReplaceAdapter.insertAndReturnId(bookMarks);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int delete(BookMarks bookMarks) {
        this.database.beginTransaction();
        try {
            // handle returns the number of rows removed, which is 0 when no row has the entity's
            // uuid.
            int total = this.bookMarkDeleteAdapter.handle(bookMarks) + 0;
            this.database.setTransactionSuccessful();
            return total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int update(BookMarks bookMarks) {
        this.database.beginTransaction();
        try {
            // Returns 0 when no row has the entity's uuid; a constraint failure throws, and the
            // transaction is then ended without success.
            int total = this.bookMarkUpdateAdapter.handle(bookMarks) + 0;
            this.database.setTransactionSuccessful();
            return total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int updateAll(List<BookMarks> list) {
        this.database.beginTransaction();
        try {
            // handleMultiple runs the update once per element and adds up the counts, all inside
            // one transaction. For example, for three marks of which two exist, it returns 2, and
            // a throw part way through undoes every row.
            int total = this.bookMarkUpdateAdapter.handleMultiple(list) + 0;
            this.database.setTransactionSuccessful();
            return total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<BookMarks> queryByBookIdAndUserId(String bookId, String userId) {
        // The second argument is the number of placeholders to bind, 2 here.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("select * from bookMark where bookId = ? and userId = ? order by fileId asc , createTime desc", 2);
        // A null id binds SQL NULL, and the comparison bookId = NULL is never true, so a null
        // bookId or userId yields an empty list.
        if (bookId == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, bookId);
        }
        if (userId == null) {
            roomQuery.bindNull(2);
        } else {
            roomQuery.bindString(2, userId);
        }
        Cursor cursor = this.database.query(roomQuery);
        try {
            // Column positions are looked up once before the loop; getColumnIndexOrThrow throws
            // IllegalArgumentException if the table lacks the column.
            int uuidColumn = cursor.getColumnIndexOrThrow("uuid");
            int bookIdColumn = cursor.getColumnIndexOrThrow("bookId");
            int userIdColumn = cursor.getColumnIndexOrThrow("userId");
            int contentColumn = cursor.getColumnIndexOrThrow("content");
            int fileIdColumn = cursor.getColumnIndexOrThrow("fileId");
            int contentIdColumn = cursor.getColumnIndexOrThrow("contentId");
            int offsetColumn = cursor.getColumnIndexOrThrow("offset");
            int createTimeColumn = cursor.getColumnIndexOrThrow("createTime");
            int versionColumn = cursor.getColumnIndexOrThrow("version");
            int operationColumn = cursor.getColumnIndexOrThrow("operation");
            // The row count only presizes the list.
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                BookMarks bookMarks = new BookMarks();
                bookMarks.setUuid(cursor.getString(uuidColumn));
                bookMarks.setBookId(cursor.getString(bookIdColumn));
                bookMarks.setUserId(cursor.getString(userIdColumn));
                bookMarks.setContent(cursor.getString(contentColumn));
                bookMarks.setFileId(cursor.getInt(fileIdColumn));
                bookMarks.setContentId(cursor.getInt(contentIdColumn));
                bookMarks.setOffset(cursor.getInt(offsetColumn));
                bookMarks.setCreateTime(cursor.getLong(createTimeColumn));
                bookMarks.setVersion(cursor.getLong(versionColumn));
                bookMarks.setOperation(cursor.getInt(operationColumn));
                result.add(bookMarks);
            }
            return result;
        } finally {
            // Closing the cursor and returning the query to the pool happen even if mapping a row
            // throws.
            cursor.close();
            roomQuery.release();
        }
    }

    @Override
    public int deleteByBookIdAndUuid(String bookId, String uuid) {
        // The statement is taken before the transaction and released in finally, after
        // endTransaction, so it is always returned for reuse.
        SupportSQLiteStatement statement = this.deleteByBookIdAndUuidStatement.acquire();
        this.database.beginTransaction();
        try {
            if (bookId == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, bookId);
            }
            if (uuid == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, uuid);
            }
            // Returns how many rows matched both bookId and uuid, which is 0 if none did.
            int executeUpdateDelete = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.deleteByBookIdAndUuidStatement.release(statement);
        }
    }

    @Override
    public List<BookMarks> queryExcludingOperation(String bookId, String userId, int operation) {
        // operation != ? keeps every row whose stored operation differs from the given value.
        // Passing DELETE's ordinal therefore returns rows flagged MODIFY or any other value.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("select * from bookMark where bookId = ? and userId = ? and operation != ? order by fileId asc , createTime desc", 3);
        if (bookId == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, bookId);
        }
        if (userId == null) {
            roomQuery.bindNull(2);
        } else {
            roomQuery.bindString(2, userId);
        }
        roomQuery.bindLong(3, operation);
        Cursor cursor = this.database.query(roomQuery);
        try {
            int uuidColumn = cursor.getColumnIndexOrThrow("uuid");
            int bookIdColumn = cursor.getColumnIndexOrThrow("bookId");
            int userIdColumn = cursor.getColumnIndexOrThrow("userId");
            int contentColumn = cursor.getColumnIndexOrThrow("content");
            int fileIdColumn = cursor.getColumnIndexOrThrow("fileId");
            int contentIdColumn = cursor.getColumnIndexOrThrow("contentId");
            int offsetColumn = cursor.getColumnIndexOrThrow("offset");
            int createTimeColumn = cursor.getColumnIndexOrThrow("createTime");
            int versionColumn = cursor.getColumnIndexOrThrow("version");
            int operationColumn = cursor.getColumnIndexOrThrow("operation");
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                BookMarks bookMarks = new BookMarks();
                bookMarks.setUuid(cursor.getString(uuidColumn));
                bookMarks.setBookId(cursor.getString(bookIdColumn));
                bookMarks.setUserId(cursor.getString(userIdColumn));
                bookMarks.setContent(cursor.getString(contentColumn));
                bookMarks.setFileId(cursor.getInt(fileIdColumn));
                bookMarks.setContentId(cursor.getInt(contentIdColumn));
                bookMarks.setOffset(cursor.getInt(offsetColumn));
                bookMarks.setCreateTime(cursor.getLong(createTimeColumn));
                bookMarks.setVersion(cursor.getLong(versionColumn));
                bookMarks.setOperation(cursor.getInt(operationColumn));
                result.add(bookMarks);
            }
            return result;
        } finally {
            cursor.close();
            roomQuery.release();
        }
    }

    @Override
    public List<BookMarks> queryWithoutUser(String bookId) {
        // The literal '' matches only rows whose userId is the empty string; rows with a NULL
        // userId are not returned.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("select * from bookMark where bookId = ? and userId = '' order by fileId asc,createTime desc", 1);
        if (bookId == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, bookId);
        }
        Cursor cursor = this.database.query(roomQuery);
        try {
            int uuidColumn = cursor.getColumnIndexOrThrow("uuid");
            int bookIdColumn = cursor.getColumnIndexOrThrow("bookId");
            int userIdColumn = cursor.getColumnIndexOrThrow("userId");
            int contentColumn = cursor.getColumnIndexOrThrow("content");
            int fileIdColumn = cursor.getColumnIndexOrThrow("fileId");
            int contentIdColumn = cursor.getColumnIndexOrThrow("contentId");
            int offsetColumn = cursor.getColumnIndexOrThrow("offset");
            int createTimeColumn = cursor.getColumnIndexOrThrow("createTime");
            int versionColumn = cursor.getColumnIndexOrThrow("version");
            int operationColumn = cursor.getColumnIndexOrThrow("operation");
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                BookMarks bookMarks = new BookMarks();
                bookMarks.setUuid(cursor.getString(uuidColumn));
                bookMarks.setBookId(cursor.getString(bookIdColumn));
                bookMarks.setUserId(cursor.getString(userIdColumn));
                bookMarks.setContent(cursor.getString(contentColumn));
                bookMarks.setFileId(cursor.getInt(fileIdColumn));
                bookMarks.setContentId(cursor.getInt(contentIdColumn));
                bookMarks.setOffset(cursor.getInt(offsetColumn));
                bookMarks.setCreateTime(cursor.getLong(createTimeColumn));
                bookMarks.setVersion(cursor.getLong(versionColumn));
                bookMarks.setOperation(cursor.getInt(operationColumn));
                result.add(bookMarks);
            }
            return result;
        } finally {
            cursor.close();
            roomQuery.release();
        }
    }
}
