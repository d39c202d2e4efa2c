/*
 * A Room insertion adapter that writes all ten bookMark columns with INSERT OR REPLACE;
 * BookMarkDao2.insertOrReplace runs it inside a transaction and returns the new row id.
 */
package app.epub.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.elnoren.reader.epub.mark.BookMarks;

public class BookMarkInsertAdapter2 extends EntityInsertionAdapter<BookMarks> {
    public final BookMarkDao2 dao;

    public BookMarkInsertAdapter2(BookMarkDao2 bookMarkDao, RoomDatabase __db) {
        super(__db);
        this.dao = bookMarkDao;
    }

    @Override
    public String createQuery() {
        // OR REPLACE means a unique-key conflict deletes the existing row before inserting, rather
        // than failing the insert.
        return "INSERT OR REPLACE INTO `bookMark`(`uuid`,`bookId`,`userId`,`content`,`fileId`,`contentId`,`offset`,`createTime`,`version`,`operation`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, BookMarks value) {
        if (value.getUuid() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.getUuid());
        }
        if (value.getBookId() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.getBookId());
        }
        if (value.getUserId() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.getUserId());
        }
        if (value.getContent() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.getContent());
        }
        stmt.bindLong(5, value.getFileId());
        stmt.bindLong(6, value.getContentId());
        stmt.bindLong(7, value.getOffset());
        stmt.bindLong(8, value.getCreateTime());
        stmt.bindLong(9, value.getVersion());
        stmt.bindLong(10, value.getOperation());
    }
}
