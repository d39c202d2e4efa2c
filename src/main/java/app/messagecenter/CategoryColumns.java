/*
 * Column names for the category table; COLUMNS is the projection MessageDao uses for category
 * queries filtered by unit_id.
 */
package app.messagecenter;

import android.provider.BaseColumns;

public final class CategoryColumns implements BaseColumns {
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String NEED_LOGIN = "need_login";
	public static final String UNIT_ID = "unit_id";
	public static final String[] COLUMNS = { _ID, ID, NAME, NEED_LOGIN, UNIT_ID };
}
