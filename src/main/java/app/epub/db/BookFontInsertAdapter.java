/*
 * Writes a BookFont into the bookFont table with INSERT OR REPLACE, binding its eleven fields in
 * column order; BookFontDaoImpl.insert runs it through insertAndReturnId.
 */
package app.epub.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.elnoren.reader.epub.BookFont;

public class BookFontInsertAdapter extends EntityInsertionAdapter<BookFont> {

    public final BookFontDaoImpl dao;

    public BookFontInsertAdapter(BookFontDaoImpl dao, RoomDatabase db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // OR REPLACE removes any existing row that clashes on id or another unique constraint
        // before inserting, so inserting a font whose id already exists overwrites the old row
        // instead of failing.
        return "INSERT OR REPLACE INTO `bookFont`(`id`,`name`,`downloadLink`,`fileSize`,`objectId`,`suffix`,`image_2x`,`image_3x`,`breakPoint`,`fontPath`,`downLoadState`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, BookFont value) {
        // Placeholder numbers are 1-based and follow the column list in the query, so adding a
        // column means shifting every later index.
        stmt.bindLong(1, value.getId());
        // String fields bind NULL explicitly because bindString does not accept a null value; int
        // fields need no such check.
        if (value.getName() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.getName());
        }
        if (value.getDownloadLink() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.getDownloadLink());
        }
        stmt.bindLong(4, value.getFileSize());
        if (value.getObjectId() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.getObjectId());
        }
        if (value.getSuffix() == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, value.getSuffix());
        }
        if (value.getImage2x() == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, value.getImage2x());
        }
        if (value.getImage3x() == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindString(8, value.getImage3x());
        }
        stmt.bindLong(9, value.getBreakPoint());
        if (value.getFontPath() == null) {
            stmt.bindNull(10);
        } else {
            stmt.bindString(10, value.getFontPath());
        }
        stmt.bindLong(11, value.getDownLoadState());
    }
}
