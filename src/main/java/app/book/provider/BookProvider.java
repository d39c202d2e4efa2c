/*
 * Serves create, read, update and delete on the t_books table through content URIs under the
 * shared provider authority. registerUris ties each path pattern to an integer code, and query,
 * insert, delete and update switch on that same code as flag. The code picks either a table-wide
 * operation or a lookup by id, path or md5 taken from the last URI segment. Any code a method does
 * not handle ends in IllegalArgumentException.
 */
package app.book.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.core.base.dao.BaseProvider;
import app.document.parse.AppConfig;

public class BookProvider extends BaseProvider {

	public static final String authority = AppConfig.providerAuthority;

	@Override
	public void registerUris() {
		UriMatcher uriMatcher = getUriMatcher();
		// Code 1 is the whole table; code 2 is a single row by _id, code 3 a row by bookPath and
		// code 4 a row by md5, each value taken from the final path segment.
		uriMatcher.addURI(authority, "books", 1);
		uriMatcher.addURI(authority, "book/md5/*", 4);
		uriMatcher.addURI(authority, "book/*", 2);
		uriMatcher.addURI(authority, "bookpath/*", 3);
	}

	public BookProvider() {
	}

	@Override
	public Cursor query(int flag, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		switch (flag) {
		case 1:
			return getDatabase().query("t_books", projection, selection, selectionArgs, null, null, sortOrder);
		case 2:
			String addwhere = "_id=?";
			// The URI value is bound first and the caller's selection is appended after it; for
			// book/7 with selection "bookType=?" and args {"1"} the clause becomes "_id=? and
			// bookType=?" with args {"7","1"}. Cases 2 to 4 pass no sortOrder.
			String w = TextUtils.isEmpty(selection) ? addwhere : addwhere + " and " + selection;
			return getDatabase().query("t_books", projection, w, joinArgs(new String[] { uri.getLastPathSegment() }, selectionArgs), null, null, null);
		case 3:
			String pathWhere = "bookPath= ?";
			String pathW = TextUtils.isEmpty(selection) ? pathWhere : pathWhere + " and " + selection;
			return getDatabase().query("t_books", projection, pathW, joinArgs(new String[] { uri.getLastPathSegment() }, selectionArgs), null, null, null);
		case 4:
			String md5Where = "md5= ?";
			String md5W = TextUtils.isEmpty(selection) ? md5Where : md5Where + " and " + selection;

			return getDatabase().query("t_books", projection, md5W, joinArgs(new String[] { uri.getLastPathSegment() }, selectionArgs), null, null, null);
		}
		throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
	}

	@Override
	public Uri insert(int flag, Uri uri, ContentValues values) {
		switch (flag) {
		case 1:
			long id = getDatabase().insertOrThrow("t_books", "_id", values);
			// The returned Uri is built on AppConfig.shelfBookUri from the new row id, not on a books
			// path.
			return Uri.withAppendedPath(AppConfig.shelfBookUri, "/" + id);
		case 2:
			break;
		}
		throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
	}

	@Override
	public int delete(int flag, Uri uri, String selection, String[] selectionArgs) {
		switch (flag) {
		case 1:
			return getDatabase().delete("t_books", selection, selectionArgs);
		case 2:
			// Only the id from the URI is used here; the caller's selection and args are not
			// applied.
			return getDatabase().delete("t_books", "_id=?", new String[] { uri.getLastPathSegment() });
		}
		throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
	}

	@Override
	public int update(int flag, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		switch (flag) {
		case 1:
			return getDatabase().update("t_books", values, selection, selectionArgs);
		case 2:
			String addwhere = "_id=?";
			// Unlike query, the caller's selection comes first, so joinArgs must put selectionArgs
			// before the id to keep placeholders and values aligned.
			String w = selection == null ? addwhere : selection + " and " + addwhere;
			return getDatabase().update("t_books", values, w, joinArgs(selectionArgs, new String[] { uri.getLastPathSegment() }));
		}
		throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
	}

	// Concatenates two selection argument arrays, either of which may be null
	static String[] joinArgs(String[] first, String[] second) {
		// With one side null the other array is returned as is, so both null yields null.
		if (first == null) {
			return second;
		}
		if (second == null) {
			return first;
		}
		String[] args = new String[first.length + second.length];
		System.arraycopy(first, 0, args, 0, first.length);
		System.arraycopy(second, 0, args, first.length, second.length);
		return args;
	}

}
