/*
 * Serves the recent-reading list stored in t_recent. Its queries join t_recent with t_books and
 * t_shelf on ssid, so only books present in all three tables are returned. Book columns come from
 * t_books and reading state from t_recent. Writes go straight to t_recent, and each method throws
 * IllegalArgumentException for codes it does not handle.
 */
package app.book.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import app.core.base.dao.BaseProvider;
import app.document.parse.AppConfig;

public class RecentProvider extends BaseProvider {

	public static final String authority = AppConfig.providerAuthority;

	public static final Uri recentsUri = Uri.parse("content://" + authority + "/recents");
	/**
	 * recentsTopUri needs a count appended, as in recents/top/10, to match the code 3 pattern.
	 */
	public static final Uri recentsTopUri = Uri.parse("content://" + authority + "/recents/top");

	@Override
	public void registerUris() {
		UriMatcher uriMatcher = getUriMatcher();
		uriMatcher.addURI(authority, "recents", 1);
		uriMatcher.addURI(authority, "recents/top/*", 3);
		uriMatcher.addURI(authority, "recents/*", 2);
	}

	public RecentProvider() {
	}

	@Override
	public Cursor query(int flag, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		switch (flag) {
		case 1:
			// The column names match those BookRowMapper looks up, and rows come newest first by
			// updateTime; the caller's projection, selection and sort order are not applied.
			String sql = "select t_books.bookType,t_books.bookPath,t_books._id,t_books.title,t_books.author,t_books.pageNum,t_recent.pageNo,t_recent.fromType,t_recent.extInfo from t_books,t_recent,t_shelf where t_recent.ssid=t_books._id and t_recent.ssid=t_shelf._id order by t_recent.updateTime desc ";
			return getDatabase().rawQuery(sql, null);
		case 2:
			String sql1 = "select t_books.bookType,t_books.bookPath,t_books._id,t_books.title,t_books.author,t_books.pageNum,t_recent.pageNo,t_recent.fromType,t_recent.extInfo from t_books,t_recent,t_shelf where t_recent.ssid=t_books._id and t_recent.ssid=t_shelf._id and t_recent.ssid=?";
			return getDatabase().rawQuery(sql1, new String[] { uri.getLastPathSegment() });
		case 3:
			// parseId reads the last segment as a number, so recents/top/10 gives "limit 10"; a
			// non-numeric segment throws NumberFormatException.
			long num = ContentUris.parseId(uri);
			String sqlTop = "select t_books.bookType,t_books.bookPath,t_books._id,t_books.title,t_books.author,t_books.pageNum,t_recent.pageNo,t_recent.fromType,t_recent.extInfo from t_books,t_recent,t_shelf where t_recent.ssid=t_books._id and t_recent.ssid=t_shelf._id order by t_recent.updateTime desc limit "+num;
			return getDatabase().rawQuery(sqlTop, null);
		}
		throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
	}

	@Override
	public Uri insert(int flag, Uri uri, ContentValues values) {
		switch (flag) {
		case 1:
			// "title" is passed as the null-column hack for an empty values set.
			getDatabase().insertOrThrow("t_recent", "title", values);
			return Uri.withAppendedPath(recentsUri, "/" + values.get("ssid"));
		}
		throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
	}

	@Override
	public int delete(int flag, Uri uri, String selection, String[] selectionArgs) {
		switch (flag) {
		case 1:
			return getDatabase().delete("t_recent", selection,selectionArgs);
		case 2:
			// The ssid in the path is not used; the caller's selection decides which rows are
			// removed.
			return getDatabase().delete("t_recent", selection,selectionArgs);
		}
		throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
	}

	@Override
	public int update(int flag, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		switch (flag) {
		case 1:
			return getDatabase().update("t_recent", values, selection,selectionArgs);
		}
		throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
	}
}
