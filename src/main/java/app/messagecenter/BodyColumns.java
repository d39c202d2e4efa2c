/*
 * Column names for the message body table; COLUMNS is the projection MessageDao reads when loading
 * a body by message id.
 */
package app.messagecenter;

import android.provider.BaseColumns;

public final class BodyColumns implements BaseColumns {
	public static final String CATEID = "cate_id";
	public static final String MSGID = "msg_id";
	public static final String TYPEID = "type_id";
	public static final String BODY = "body";
	public static final String[] COLUMNS = { _ID, CATEID, MSGID, TYPEID, BODY };
}
