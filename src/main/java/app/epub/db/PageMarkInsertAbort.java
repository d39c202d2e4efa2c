/*
 * Binds every field of a PageMark into a 17-placeholder insert on note that aborts on conflict. It
 * backs the plain insert, so a second row with an existing uuid throws instead of overwriting.
 * Placeholder positions follow the column list in createQuery one for one.
 */
package app.epub.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.elnoren.reader.epub.mark.PageMark;

public class PageMarkInsertAbort extends EntityInsertionAdapter<PageMark> {
    public final PageMarkDaoImpl dao;

    public PageMarkInsertAbort(PageMarkDaoImpl pageMarkDaoImpl, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = pageMarkDaoImpl;
    }

    @Override
    public void bind(SupportSQLiteStatement supportSQLiteStatement, PageMark pageMark) {
        // Nullable text fields bind NULL when absent; for uuid the insert still fails, because
        // that column is NOT NULL.
        if (pageMark.getUuid() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, pageMark.getUuid());
        }
        if (pageMark.getBookId() == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, pageMark.getBookId());
        }
        if (pageMark.getUserId() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, pageMark.getUserId());
        }
        if (pageMark.getContent() == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, pageMark.getContent());
        }
        // Numeric fields are bound with no null check, matching their NOT NULL columns. Reordering
        // these calls without reordering the column list would store values in the wrong columns.
        supportSQLiteStatement.bindLong(5, pageMark.getFileId());
        supportSQLiteStatement.bindLong(6, pageMark.getFileId2());
        supportSQLiteStatement.bindLong(7, pageMark.getContentId());
        supportSQLiteStatement.bindLong(8, pageMark.getContentId2());
        supportSQLiteStatement.bindLong(9, pageMark.getOffset());
        supportSQLiteStatement.bindLong(10, pageMark.getOffset2());
        supportSQLiteStatement.bindLong(11, pageMark.getType());
        supportSQLiteStatement.bindLong(12, pageMark.getCreateTime());
        supportSQLiteStatement.bindLong(13, pageMark.getModifyTime());
        if (pageMark.getMark() == null) {
            supportSQLiteStatement.bindNull(14);
        } else {
            supportSQLiteStatement.bindString(14, pageMark.getMark());
        }
        if (pageMark.getNoteId() == null) {
            supportSQLiteStatement.bindNull(15);
        } else {
            supportSQLiteStatement.bindString(15, pageMark.getNoteId());
        }
        supportSQLiteStatement.bindLong(16, pageMark.getVersion());
        supportSQLiteStatement.bindLong(17, pageMark.getOperation());
    }

    @Override
    public String createQuery() {
        // OR ABORT rolls back this statement on a uuid clash or a NULL uuid and raises an error to
        // the caller.
        return "INSERT OR ABORT INTO `note`(`uuid`,`bookId`,`userId`,`content`,`fileId`,`fileId2`,`contentId`,`contentId2`,`offset`,`offset2`,`type`,`createTime`,`modifyTime`,`mark`,`noteId`,`version`,`operation`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
