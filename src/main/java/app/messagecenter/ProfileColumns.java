/*
 * Column names for the message profile table, shared by the table definition in MessageDbHelper
 * and by every profile read and write in MessageDao.
 */
package app.messagecenter;

import android.provider.BaseColumns;

public final class ProfileColumns implements BaseColumns {
	/**
	 * id is a stored field, separate from the local _id key; lookups and updates match on id
	 * together with uid.
	 */
	public static final String ID = "id";
	public static final String UID = "uid";
	public static final String CATAID = "cata_id";
	public static final String TYPEID = "type_id";
	public static final String TYPENAME = "type_name";
	public static final String TITLE = "title";
	public static final String SENDER = "sender";
	public static final String SENDERNAME = "sender_name";
	public static final String SENDTIME = "send_time";
	public static final String ENDTIME = "end_time";
	public static final String UPDATETIME = "update_time";
	public static final String DESCRIPTION = "description";
	public static final String BODY = "body";
	public static final String LOGOIMG = "logo_img";
	public static final String INVALID = "invalid";
	public static final String UNREAD = "unread";
	/**
	 * Projection used by both profile queries; it names all seventeen table columns, including
	 * _id.
	 */
	public static final String[] COLUMNS = { _ID, ID, UID, CATAID, TYPEID, TYPENAME, TITLE, SENDER, SENDERNAME, SENDTIME, ENDTIME, UPDATETIME, DESCRIPTION, BODY, LOGOIMG, INVALID, UNREAD };
}
