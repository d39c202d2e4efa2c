/*
 * Writes one BookMarks row into the bookMark table with INSERT OR ABORT, binding ten fields in
 * column order.
 */
package app.epub.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.elnoren.reader.epub.mark.BookMarks;

public class BookMarkInsertAdapter extends EntityInsertionAdapter<BookMarks> {

    public final BookMarkDao2 dao;

    public BookMarkInsertAdapter(BookMarkDao2 dao, RoomDatabase db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // OR ABORT makes a clash on the primary key or another unique constraint throw instead of
        // overwriting, matching Room's default for a plain @Insert.
        return "INSERT OR ABORT INTO `bookMark`(`uuid`,`bookId`,`userId`,`content`,`fileId`,`contentId`,`offset`,`createTime`,`version`,`operation`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, BookMarks value) {
        // Text fields bind NULL explicitly when absent, since bindString takes no null; numeric
        // fields, including createTime and the operation int, bind as longs.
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
