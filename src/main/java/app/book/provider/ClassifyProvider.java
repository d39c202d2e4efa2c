/*
 * Exposes the t_classifys table through content URIs: code 1 covers the whole table, code 2 a row
 * keyed by uuid from the last path segment, and code 3 a lookup of uuid by name. Each method
 * switches on the matched code and throws IllegalArgumentException for codes it does not handle,
 * and update supports only the table-wide form.
 */
package app.book.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.core.base.dao.BaseProvider;
import app.document.parse.AppConfig;

public class ClassifyProvider extends BaseProvider {

	public static final String authority = AppConfig.providerAuthority;

	public static final Uri classifysUri = Uri.parse("content://" + authority + "/classifys");
	public static final Uri classifyUri = Uri.parse("content://" + authority + "/classify/");
	public static final Uri queryIdUri = Uri.parse("content://" + authority + "/classify/queryID");

	@Override
	public void registerUris() {
		UriMatcher uriMatcher = getUriMatcher();
		uriMatcher.addURI(authority, "classifys", 1);
		// UriMatcher tries sibling patterns in the order they were added, so registering queryID
		// before the wildcard keeps "classify/queryID" from resolving as a uuid lookup.
		uriMatcher.addURI(authority, "classify/queryID", 3);
		uriMatcher.addURI(authority, "classify/*", 2);
	}

	@Override
	public Cursor query(int flag, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		switch (flag) {
		case 1:
			// Without a caller sort order, rows come back ordered by insertTime.
			return getDatabase().query("t_classifys", projection, selection, selectionArgs, null, null, sortOrder == null ? "insertTime" : sortOrder);
		case 2:
			String addwhere = "uuid=?";
			String w = TextUtils.isEmpty(selection) ? addwhere : addwhere + " and " + selection;
			return getDatabase().query("t_classifys", projection, w, joinArgs(new String[] { uri.getLastPathSegment() }, selectionArgs), null, null, null);
		case 3:
			String sql = "select uuid from t_classifys where name=?";
			// Projection and selection are not applied here; selectionArgs must hold exactly the
			// one name bound to the placeholder.
			return getDatabase().rawQuery(sql, selectionArgs);

		}
		throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
	}

	@Override
	public Uri insert(int flag, Uri uri, ContentValues values) {
		switch (flag) {
		case 1:
			// Any _id or orderBy the caller supplied is replaced with "0" before inserting.
			values.put("_id", 0+"");
			values.put("orderBy", 0+"");
			// insertOrThrow reports failures as an exception, including a duplicate name against
			// the unique index on t_classifys(name).
			getDatabase().insertOrThrow("t_classifys", "uuid", values);
			// The returned Uri is built from the uuid the caller put in values.
			return Uri.withAppendedPath(classifyUri, "/" + values.get("uuid"));
		}
		throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
	}

	@Override
	public int delete(int flag, Uri uri, String selection, String[] selectionArgs) {
		switch (flag) {
		case 1:
			return getDatabase().delete("t_classifys", selection, selectionArgs);
		case 2:
			return getDatabase().delete("t_classifys", "uuid=?", new String[] { uri.getLastPathSegment() });
		}
		throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
	}

	@Override
	public int update(int flag, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		switch (flag) {
		case 1:
			return getDatabase().update("t_classifys", values, selection, selectionArgs);
		}
		throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
	}

	// Concatenates two selection argument arrays, either of which may be null
	private static String[] joinArgs(String[] first, String[] second) {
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
