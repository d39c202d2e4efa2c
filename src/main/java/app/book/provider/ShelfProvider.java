/*
 * A content provider over the t_shelf table and its join with t_books. registerUris maps four URI
 * patterns to the codes 1 to 4, and each of query, insert, delete and update branches on the code
 * it is given. Codes 1 and 3 address sets of rows. Codes 2 and 4 address one row, whose _id is the
 * URI's last path segment. Codes 3 and 4 read the joined book columns, while codes 1 and 2 touch
 * t_shelf alone. Any code a method does not handle raises IllegalArgumentException.
 */
package app.book.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.elnoren.dao.SqliteShelfDao;

import app.core.base.dao.BaseProvider;
import app.document.parse.AppConfig;

public class ShelfProvider extends BaseProvider {

    public static final String authority = AppConfig.providerAuthority;
    public static final Uri simpleBooksUri = Uri.parse("content://" + authority + "/shelf/simple/books");
    public static final Uri simpleBookUri = Uri.parse("content://" + authority + "/shelf/simple/book/");
    public static final Uri booksUri = Uri.parse("content://" + authority + "/shelf/books");
    public static final Uri bookUri = Uri.parse("content://" + authority + "/shelf/book/");

    @Override
    public void registerUris() {
        // The "*" wildcard in codes 2 and 4 matches any single segment, so the id arrives as text:
        // a URI ending in shelf/book/42 matches code 4 with the id "42".
        UriMatcher uriMatcher = getUriMatcher();
        uriMatcher.addURI(authority, "shelf/simple/books", 1);
        uriMatcher.addURI(authority, "shelf/simple/book/*", 2);
        uriMatcher.addURI(authority, "shelf/books", 3);
        uriMatcher.addURI(authority, "shelf/book/*", 4);
    }

    @Override
    public Cursor query(int code, Uri uri, String[] projection, String selection, String[] selectionArgs,
                           String sortOrder) {
        final Cursor cursor;
        // Code 3 ignores the caller's projection and always returns SqliteShelfDao.BOOK_INFO_COLS.
        // The join condition comes first, so a caller's selection can only narrow the joined rows.
        if (code == 3) {
            final String actualSelection = selection != null ? "t_shelf._id=t_books._id and " + selection
                    : "t_shelf._id=t_books._id";
            cursor = getDatabase().query(
                    "t_shelf,t_books",
                    SqliteShelfDao.BOOK_INFO_COLS,
                    actualSelection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder == null ? "orderBy desc" : sortOrder);
        } else if (code == 4) {
            // The id placeholder comes before any caller selection, so joinArgs puts the id first
            // and the caller's arguments after it, and each ? is bound in order.
            String where = "t_shelf._id=t_books._id and t_shelf._id=?";
            if (selection != null) {
                where += " and " + selection;
            }
            cursor = getDatabase().query("t_shelf,t_books", SqliteShelfDao.BOOK_INFO_COLS, where,
                    BookProvider.joinArgs(new String[]{uri.getLastPathSegment()}, selectionArgs), null, null, null);
        } else {
            switch (code) {
                case 1:
                    cursor = getDatabase().query(
                            "t_shelf",
                            projection,
                            selection,
                            selectionArgs,
                            null,
                            null,
                            sortOrder == null ? "orderBy desc" : sortOrder);
                    break;
                case 2:
                    // An empty selection string is treated like null here and adds no extra
                    // clause.
                    String where = "_id = ?";
                    if (!TextUtils.isEmpty(selection)) {
                        where += " and " + selection;
                    }
                    cursor = getDatabase().query("t_shelf", projection, where,
                            BookProvider.joinArgs(new String[]{uri.getLastPathSegment()}, selectionArgs), null, null, null);
                    break;
                default:
                    throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(int code, Uri uri, ContentValues values) {
        switch (code) {
            case 1:
                // insertOrThrow raises SQLException when the insert fails, instead of returning
                // -1. Only the plain simple-books URI accepts inserts.
                long id = getDatabase().insertOrThrow("t_shelf", "_id", values);
                return Uri.withAppendedPath(simpleBookUri, "/" + id);
            default:
                throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
        }
    }

    @Override
    public int delete(int code, Uri uri, String selection, String[] selectionArgs) {
        switch (code) {
            case 1:
                return getDatabase().delete("t_shelf", selection, selectionArgs);
            // Code 2 discards any selection and arguments from the caller and deletes by the id in
            // the URI alone.
            case 2:
                selection = "_id=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                return getDatabase().delete("t_shelf", selection, selectionArgs);
            default:
                throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
        }
    }

    @Override
    public int update(int code, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        switch (code) {
            case 1:
                return getDatabase().update("t_shelf", values, selection, selectionArgs);
            case 2:
                // Here the caller's selection comes first and the id clause last, so joinArgs
                // takes selectionArgs before the id. For example, selection "a=?" with args {"x"}
                // on shelf/simple/book/7 gives the where "a=? and _id=?", bound to {"x","7"}.
                String s = "_id=?";
                if (selection != null) {
                    s = selection + " and " + s;
                }
                return getDatabase().update("t_shelf", values, s,
                        BookProvider.joinArgs(selectionArgs, new String[]{uri.getLastPathSegment()}));
            default:
                throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
        }
    }
}
