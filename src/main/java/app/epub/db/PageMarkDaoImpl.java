/*
 * Hand-written Room DAO for PageMark rows in the note table. Every write goes through an adapter
 * or statement built once in the constructor and runs inside beginTransaction,
 * setTransactionSuccessful and endTransaction, so an exception rolls it back. Reads acquire a
 * RoomSQLiteQuery, bind its arguments and pass it to query, which maps every row into a new
 * PageMark and then releases both the cursor and the query.
 */
package app.epub.db;

import android.arch.persistence.db.SupportSQLiteProgram;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.elnoren.reader.epub.mark.PageMark;

import java.util.ArrayList;
import java.util.List;

/**
 * Note DAO over the note table: each write runs in its own transaction, query rows are mapped back
 * into PageMark objects.
 */
public class PageMarkDaoImpl implements PageMarkDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertAdapter;
    public final EntityInsertionAdapter replaceAdapter;
    public final EntityDeletionOrUpdateAdapter deleteAdapter;
    public final EntityDeletionOrUpdateAdapter updateAdapter;
    public final SharedSQLiteStatement deleteByBookIdAndUuidStatement;

    public PageMarkDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // Adapters and the delete statement are built once here and reused by every call; each one
        // receives this DAO and the database.
        this.insertAdapter = new PageMarkInsertAbort(this, roomDatabase);
        this.replaceAdapter = new PageMarkInsertReplace(this, roomDatabase);
        this.deleteAdapter = new PageMarkDeleteAdapter(this, roomDatabase);
        this.updateAdapter = new PageMarkUpdateAdapter(this, roomDatabase);
        this.deleteByBookIdAndUuidStatement = new PageMarkDeleteStatement(this, roomDatabase);
    }

    @Override
    public long insert(PageMark pageMark) {
        // The pattern shared by all writes: setTransactionSuccessful is reached only if the write
        // returned, so an exception skips it and endTransaction rolls back; the result is returned
        // only after endTransaction.
        database.beginTransaction();
        try {
            // Room's insertAndReturnId gives the new row id.
            long id = insertAdapter.insertAndReturnId(pageMark);
            database.setTransactionSuccessful();
            return id;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public long insertOrReplace(PageMark pageMark) {
        database.beginTransaction();
        try {
            long id = replaceAdapter.insertAndReturnId(pageMark);
            database.setTransactionSuccessful();
            return id;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int delete(PageMark pageMark) {
        database.beginTransaction();
        try {
            // handle gives the number of rows affected, 0 when none matched.
            int total = deleteAdapter.handle(pageMark);
            database.setTransactionSuccessful();
            return total;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int update(PageMark pageMark) {
        database.beginTransaction();
        try {
            int total = updateAdapter.handle(pageMark);
            database.setTransactionSuccessful();
            return total;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int updateAll(List<PageMark> list) {
        database.beginTransaction();
        try {
            // The whole list shares one transaction, so either every update commits or none does;
            // total is the sum of the rows changed.
            int total = updateAdapter.handleMultiple(list);
            database.setTransactionSuccessful();
            return total;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteByBookIdAndUuid(String bookId, String uuid) {
        // Acquired before the try and released in finally after endTransaction, so the shared
        // statement is returned even when binding or execution throws.
        SupportSQLiteStatement statement = deleteByBookIdAndUuidStatement.acquire();
        database.beginTransaction();
        try {
            // Placeholders are 1-based and follow the order they take in the statement's SQL.
            bind(statement, 1, bookId);
            bind(statement, 2, uuid);
            // Rows deleted; 0 when nothing matches.
            int count = statement.executeUpdateDelete();
            database.setTransactionSuccessful();
            return count;
        } finally {
            database.endTransaction();
            deleteByBookIdAndUuidStatement.release(statement);
        }
    }

    @Override
    public List<PageMark> queryWithoutUser(String bookId) {
        // Matches notes whose userId is the empty string, not those where it is NULL; sorted by
        // fileId, newest first within a file. The 1 is the number of placeholders.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from note where bookId = ? and userId = '' order by fileId asc,createTime desc", 1);
        bind(query, 1, bookId);
        return query(query);
    }

    @Override
    public List<PageMark> queryByPageIndexExcludingOperation(String bookId, int fileId, int operation) {
        // operation != ? also leaves out rows whose operation is NULL, because SQL comparisons
        // with NULL are never true.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from note where bookId = ? and fileId = ? and operation != ? order by fileId asc , createTime desc", 3);
        bind(query, 1, bookId);
        // Ints are bound with bindLong, SQLite's one integer binding.
        query.bindLong(2, fileId);
        query.bindLong(3, operation);
        return query(query);
    }

    @Override
    public List<PageMark> queryByBookIdAndUserId(String bookId, String puid) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from note where bookId = ? and userId = ? order by fileId asc , createTime desc", 2);
        bind(query, 1, bookId);
        bind(query, 2, puid);
        return query(query);
    }

    @Override
    public List<PageMark> queryExcludingOperation(String bookId, String puid, int operation) {
        // Unlike the other queries, rows within a file are sorted by contentId rather than by
        // creation time.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from note where bookId = ? and userId = ? and operation != ? order by fileId asc , contentId asc", 3);
        bind(query, 1, bookId);
        bind(query, 2, puid);
        query.bindLong(3, operation);
        return query(query);
    }

    /**
     * null binds SQL NULL; in the "= ?" conditions above, such an argument matches no row.
     */
    private static void bind(SupportSQLiteProgram program, int index, String value) {
        if (value == null) {
            program.bindNull(index);
        } else {
            program.bindString(index, value);
        }
    }

    private List<PageMark> query(RoomSQLiteQuery query) {
        Cursor cursor = database.query(query);
        try {
            // Column positions are resolved once, by name, before the loop; getColumnIndexOrThrow
            // throws IllegalArgumentException if the result lacks a column, which aborts the read.
            int uuid = cursor.getColumnIndexOrThrow("uuid");
            int bookId = cursor.getColumnIndexOrThrow("bookId");
            int userId = cursor.getColumnIndexOrThrow("userId");
            int content = cursor.getColumnIndexOrThrow("content");
            int fileId = cursor.getColumnIndexOrThrow("fileId");
            int fileId2 = cursor.getColumnIndexOrThrow("fileId2");
            int contentId = cursor.getColumnIndexOrThrow("contentId");
            int contentId2 = cursor.getColumnIndexOrThrow("contentId2");
            int offset = cursor.getColumnIndexOrThrow("offset");
            int offset2 = cursor.getColumnIndexOrThrow("offset2");
            int type = cursor.getColumnIndexOrThrow("type");
            int createTime = cursor.getColumnIndexOrThrow("createTime");
            int modifyTime = cursor.getColumnIndexOrThrow("modifyTime");
            int mark = cursor.getColumnIndexOrThrow("mark");
            int noteId = cursor.getColumnIndexOrThrow("noteId");
            int version = cursor.getColumnIndexOrThrow("version");
            int operation = cursor.getColumnIndexOrThrow("operation");
            // getCount sizes the list to the row count up front.
            List<PageMark> result = new ArrayList<>(cursor.getCount());
            // The cursor starts before the first row, so each row is visited once; an empty result
            // gives an empty list, never null.
            while (cursor.moveToNext()) {
                PageMark pageMark = new PageMark();
                pageMark.setUuid(cursor.getString(uuid));
                pageMark.setBookId(cursor.getString(bookId));
                pageMark.setUserId(cursor.getString(userId));
                pageMark.setContent(cursor.getString(content));
                pageMark.setFileId(cursor.getInt(fileId));
                pageMark.setFileId2(cursor.getInt(fileId2));
                pageMark.setContentId(cursor.getInt(contentId));
                pageMark.setContentId2(cursor.getInt(contentId2));
                pageMark.setOffset(cursor.getInt(offset));
                pageMark.setOffset2(cursor.getInt(offset2));
                pageMark.setType(cursor.getInt(type));
                pageMark.setCreateTime(cursor.getLong(createTime));
                pageMark.setModifyTime(cursor.getLong(modifyTime));
                pageMark.setMark(cursor.getString(mark));
                pageMark.setNoteId(cursor.getString(noteId));
                pageMark.setVersion(cursor.getLong(version));
                pageMark.setOperation(cursor.getInt(operation));
                result.add(pageMark);
            }
            return result;
        } finally {
            // Runs even when mapping throws: the cursor is closed and the query goes back to
            // RoomSQLiteQuery's shared pool, so it must not be used after release.
            cursor.close();
            query.release();
        }
    }
}
