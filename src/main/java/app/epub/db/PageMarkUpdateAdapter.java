/*
 * Writes all 17 PageMark fields over the note row whose uuid matches, backing the Room update
 * methods. bind fills placeholders 1 to 17 for the SET list and 18 for the WHERE key. Because the
 * same uuid is bound in both places the key never changes, and a PageMark whose uuid is absent
 * updates no row.
 */
package app.epub.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.elnoren.reader.epub.mark.PageMark;

public class PageMarkUpdateAdapter extends EntityDeletionOrUpdateAdapter<PageMark> {
    public final PageMarkDaoImpl dao;

    public PageMarkUpdateAdapter(PageMarkDaoImpl pageMarkDaoImpl, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = pageMarkDaoImpl;
    }

    @Override
    public void bind(SupportSQLiteStatement supportSQLiteStatement, PageMark pageMark) {
        // Placeholder 1 sets uuid to the same value the row is looked up by, leaving the key as it
        // was.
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
        // Numeric fields bind in SET order without null checks; positions 5 to 17 must line up
        // with the column list in createQuery.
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
        // the last placeholder is the WHERE `uuid` key
        if (pageMark.getUuid() == null) {
            // With a null uuid the WHERE clause compares against NULL and matches nothing, so the
            // update changes zero rows.
            supportSQLiteStatement.bindNull(18);
        } else {
            supportSQLiteStatement.bindString(18, pageMark.getUuid());
        }
    }

    @Override
    public String createQuery() {
        // OR ABORT means a constraint failure undoes this statement and reports an error instead
        // of skipping the row.
        return "UPDATE OR ABORT `note` SET `uuid` = ?,`bookId` = ?,`userId` = ?,`content` = ?,`fileId` = ?,`fileId2` = ?,`contentId` = ?,`contentId2` = ?,`offset` = ?,`offset2` = ?,`type` = ?,`createTime` = ?,`modifyTime` = ?,`mark` = ?,`noteId` = ?,`version` = ?,`operation` = ? WHERE `uuid` = ?";
    }
}
