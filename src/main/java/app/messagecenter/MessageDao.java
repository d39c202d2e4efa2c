/*
 * Stores and reads message-center categories, message profiles and message bodies in the SQLite
 * database built by MessageDbHelper. Every method opens its own database through the helper, runs
 * one insert, update, delete or query, and closes it in finally, so calls are independent and no
 * connection stays open between them. Rows are mapped to and from the model objects by column
 * name, using the column constant classes. Failures are caught and printed: writes then return 0,
 * single lookups return null, and list queries return whatever rows were collected, possibly none.
 */
package app.messagecenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心Dao
 * 
 */
public class MessageDao {

	/**
	 * The open helper; each method asks it for a database and closes that database before
	 * returning.
	 */
	public MessageDbHelper helper;

	public MessageDao(Context context) {
		this.helper = new MessageDbHelper(context);
	}

	/**
	 * Returns the new row's _id, or 0 for a null category or a caught exception;
	 * SQLiteDatabase.insert itself yields -1 when an insert fails without throwing. The table has
	 * no unique constraint, so adding the same category twice stores two rows.
	 */
	public long addCategory(MessageCenterMenu category) {
		if (category == null) {
			return 0;
		}
		long id = 0;
		SQLiteDatabase db = null;
		try {
			ContentValues values = new ContentValues();
			values.put(CategoryColumns.ID, category.getId());
			values.put(CategoryColumns.NAME, category.getName());
			values.put(CategoryColumns.NEED_LOGIN, category.getNeedLogin());
			values.put(CategoryColumns.UNIT_ID, category.getUnitId());

			// The database is opened only after the values are built; if building fails, db stays
			// null and finally has nothing to close.
			db = helper.getWritableDatabase();
			id = db.insert(MessageDbHelper.TABLE_CATEGORY, CategoryColumns.ID, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return id;
	}

	/**
	 * Returns all categories stored for unitId, in no fixed order; an unknown unit yields an empty
	 * list. The int is turned into a string because selection arguments are bound as text.
	 */
	public List<MessageCenterMenu> getCategories(int unitId) {
		List<MessageCenterMenu> categoryList = new ArrayList<MessageCenterMenu>();
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			Cursor c = db.query(MessageDbHelper.TABLE_CATEGORY, CategoryColumns.COLUMNS, CategoryColumns.UNIT_ID + " = ? ", new String[] { unitId + "" }, null, null, null);
			while (c.moveToNext()) {
				MessageCenterMenu category = new MessageCenterMenu();
				// Columns are looked up by name, so the order of CategoryColumns.COLUMNS does not
				// affect reading.
				category.setId(c.getInt(c.getColumnIndex(CategoryColumns.ID)));
				category.setName(c.getString(c.getColumnIndex(CategoryColumns.NAME)));
				category.setNeedLogin(c.getInt(c.getColumnIndex(CategoryColumns.NEED_LOGIN)));
				category.setUnitId(c.getInt(c.getColumnIndex(CategoryColumns.UNIT_ID)));
				categoryList.add(category);
			}
			// The cursor is closed before the database so it does not outlive its connection.
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return categoryList;
	}

	/**
	 * Returns the body whose msg_id equals msgId, or null when there is none. If several rows
	 * share that id, which one comes first is not fixed, because the query gives no order.
	 */
	public MessageBody getBody(int msgId) {
		MessageBody mb = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			Cursor c = db.query(MessageDbHelper.TABLE_BODY, BodyColumns.COLUMNS, BodyColumns.MSGID + " = ? ", new String[] { msgId + "" }, null, null, null);
			// On a fresh cursor, moveToNext moves to the first row, so at most one row is read.
			if (c.moveToNext()) {
				mb = new MessageBody();
				mb.setCateId(c.getInt(c.getColumnIndex(BodyColumns.CATEID)));
				mb.setMsgId(c.getInt(c.getColumnIndex(BodyColumns.MSGID)));
				mb.setTypeId(c.getInt(c.getColumnIndex(BodyColumns.TYPEID)));
				mb.setBody(c.getString(c.getColumnIndex(BodyColumns.BODY)));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return mb;
	}

	/**
	 * Both categoryId and unitId must match; the same category id stored under another unit is not
	 * returned.
	 */
	public MessageCenterMenu getCategory(int categoryId, int unitId) {
		MessageCenterMenu category = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			Cursor c = db.query(MessageDbHelper.TABLE_CATEGORY, CategoryColumns.COLUMNS, CategoryColumns.ID + " = ? AND " + CategoryColumns.UNIT_ID + " = ? ", new String[] { categoryId + "", unitId + "" }, null, null, null);
			if (c.moveToNext()) {
				category = new MessageCenterMenu();
				category.setId(c.getInt(c.getColumnIndex(CategoryColumns.ID)));
				category.setName(c.getString(c.getColumnIndex(CategoryColumns.NAME)));
				category.setNeedLogin(c.getInt(c.getColumnIndex(CategoryColumns.NEED_LOGIN)));
				category.setUnitId(c.getInt(c.getColumnIndex(CategoryColumns.UNIT_ID)));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return category;
	}

	/**
	 * Looks up one profile by its id together with the user's uid and returns null when no row
	 * matches.
	 */
	public MessageProfile getProfile(int profileId, String uid) {
		MessageProfile profile = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			Cursor c = db.query(MessageDbHelper.TABLE_PROFILE, ProfileColumns.COLUMNS, ProfileColumns.ID + " = ? AND " + ProfileColumns.UID + " = ? ", new String[] { profileId + "", uid }, null, null, null);
			if (c.moveToNext()) {
				profile = new MessageProfile();
				profile.setId(c.getInt(c.getColumnIndex(ProfileColumns.ID)));
				profile.setUid(c.getString(c.getColumnIndex(ProfileColumns.UID)));
				profile.setCataId(c.getInt(c.getColumnIndex(ProfileColumns.CATAID)));
				profile.setTypeId(c.getInt(c.getColumnIndex(ProfileColumns.TYPEID)));
				profile.setTypeName(c.getString(c.getColumnIndex(ProfileColumns.TYPENAME)));
				profile.setTitle(c.getString(c.getColumnIndex(ProfileColumns.TITLE)));
				profile.setSender(c.getString(c.getColumnIndex(ProfileColumns.SENDER)));
				profile.setSenderName(c.getString(c.getColumnIndex(ProfileColumns.SENDERNAME)));
				// Times are read as longs, matching the INTEGER columns they are stored in.
				profile.setSendTime(c.getLong(c.getColumnIndex(ProfileColumns.SENDTIME)));
				profile.setEndTime(c.getLong(c.getColumnIndex(ProfileColumns.ENDTIME)));
				profile.setUpdateTime(c.getLong(c.getColumnIndex(ProfileColumns.UPDATETIME)));
				profile.setDescription(c.getString(c.getColumnIndex(ProfileColumns.DESCRIPTION)));
				profile.setBody(c.getString(c.getColumnIndex(ProfileColumns.BODY)));
				profile.setLogoImg(c.getString(c.getColumnIndex(ProfileColumns.LOGOIMG)));
				profile.setInvaild(c.getInt(c.getColumnIndex(ProfileColumns.INVALID)));
				profile.setUnread(c.getInt(c.getColumnIndex(ProfileColumns.UNREAD)));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return profile;
	}

	/**
	 * Removes every category of unitId and returns how many rows were deleted; 0 can also mean an
	 * exception was caught.
	 */
	public int deleteCategories(int unitId) {
		int count = 0;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			count = db.delete(MessageDbHelper.TABLE_CATEGORY, CategoryColumns.UNIT_ID + " = ? ", new String[] { unitId + "" });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return count;
	}

	/**
	 * Stores every profile field as a new row and returns its _id, or 0 for null input or a caught
	 * exception. Nothing checks for an existing row with the same id and uid, so a repeated call
	 * stores a duplicate, while updateProfile overwrites.
	 */
	public long addProfile(MessageProfile profile) {
		if (profile == null) {
			return 0;
		}
		long id = 0;
		SQLiteDatabase db = null;
		try {
			ContentValues values = new ContentValues();
			values.put(ProfileColumns.ID, profile.getId());
			values.put(ProfileColumns.UID, profile.getUid());
			values.put(ProfileColumns.CATAID, profile.getCataId());
			values.put(ProfileColumns.TYPEID, profile.getTypeId());
			values.put(ProfileColumns.TYPENAME, profile.getTypeName());
			values.put(ProfileColumns.TITLE, profile.getTitle());
			values.put(ProfileColumns.SENDER, profile.getSender());
			values.put(ProfileColumns.SENDERNAME, profile.getSenderName());
			values.put(ProfileColumns.SENDTIME, profile.getSendTime());
			values.put(ProfileColumns.ENDTIME, profile.getEndTime());
			values.put(ProfileColumns.UPDATETIME, profile.getUpdateTime());
			values.put(ProfileColumns.DESCRIPTION, profile.getDescription());
			values.put(ProfileColumns.BODY, profile.getBody());
			values.put(ProfileColumns.LOGOIMG, profile.getLogoImg());
			values.put(ProfileColumns.INVALID, profile.getInvaild());
			values.put(ProfileColumns.UNREAD, profile.getUnread());

			db = helper.getWritableDatabase();
			id = db.insert(MessageDbHelper.TABLE_PROFILE, ProfileColumns.ID, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return id;
	}

	/**
	 * Overwrites every stored field of the matching row, including id and uid with their own
	 * values. Returns the number of rows changed: 0 when no row matches, when profile is null (the
	 * exception is caught), or on any other failure.
	 */
	public int updateProfile(MessageProfile profile) {
		int count = 0;
		SQLiteDatabase db = null;
		try {
			ContentValues values = new ContentValues();
			values.put(ProfileColumns.ID, profile.getId());
			values.put(ProfileColumns.UID, profile.getUid());
			values.put(ProfileColumns.CATAID, profile.getCataId());
			values.put(ProfileColumns.TYPEID, profile.getTypeId());
			values.put(ProfileColumns.TYPENAME, profile.getTypeName());
			values.put(ProfileColumns.TITLE, profile.getTitle());
			values.put(ProfileColumns.SENDER, profile.getSender());
			values.put(ProfileColumns.SENDERNAME, profile.getSenderName());
			values.put(ProfileColumns.SENDTIME, profile.getSendTime());
			values.put(ProfileColumns.ENDTIME, profile.getEndTime());
			values.put(ProfileColumns.UPDATETIME, profile.getUpdateTime());
			values.put(ProfileColumns.DESCRIPTION, profile.getDescription());
			values.put(ProfileColumns.BODY, profile.getBody());
			values.put(ProfileColumns.LOGOIMG, profile.getLogoImg());
			values.put(ProfileColumns.INVALID, profile.getInvaild());
			values.put(ProfileColumns.UNREAD, profile.getUnread());

			db = helper.getWritableDatabase();
			// Matches on the profile's own id and uid, so only the row stored for that user is
			// overwritten.
			count = db.update(MessageDbHelper.TABLE_PROFILE, values, ProfileColumns.ID + " = ? AND " + ProfileColumns.UID + " = ? ", new String[] {profile.getId() + "", profile.getUid()});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return count;
	}

	/**
	 * Returns the user's profiles in category cataId, newest send_time first, so index 0 is the
	 * latest message; the list is empty when none match.
	 */
	public List<MessageProfile> getProfiles(int cataId, String uid) {
		List<MessageProfile> profileList = new ArrayList<MessageProfile>();
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			Cursor c = db.query(MessageDbHelper.TABLE_PROFILE, ProfileColumns.COLUMNS, ProfileColumns.CATAID + " = ? AND " + ProfileColumns.UID + " = ? ", new String[] { cataId + "", uid }, null, null, ProfileColumns.SENDTIME + " DESC");
			while (c.moveToNext()) {
				MessageProfile profile = new MessageProfile();
				profile.setId(c.getInt(c.getColumnIndex(ProfileColumns.ID)));
				profile.setUid(c.getString(c.getColumnIndex(ProfileColumns.UID)));
				profile.setCataId(c.getInt(c.getColumnIndex(ProfileColumns.CATAID)));
				profile.setTypeId(c.getInt(c.getColumnIndex(ProfileColumns.TYPEID)));
				profile.setTypeName(c.getString(c.getColumnIndex(ProfileColumns.TYPENAME)));
				profile.setTitle(c.getString(c.getColumnIndex(ProfileColumns.TITLE)));
				profile.setSender(c.getString(c.getColumnIndex(ProfileColumns.SENDER)));
				profile.setSenderName(c.getString(c.getColumnIndex(ProfileColumns.SENDERNAME)));
				profile.setSendTime(c.getLong(c.getColumnIndex(ProfileColumns.SENDTIME)));
				profile.setEndTime(c.getLong(c.getColumnIndex(ProfileColumns.ENDTIME)));
				profile.setUpdateTime(c.getLong(c.getColumnIndex(ProfileColumns.UPDATETIME)));
				profile.setDescription(c.getString(c.getColumnIndex(ProfileColumns.DESCRIPTION)));
				profile.setBody(c.getString(c.getColumnIndex(ProfileColumns.BODY)));
				profile.setLogoImg(c.getString(c.getColumnIndex(ProfileColumns.LOGOIMG)));
				profile.setInvaild(c.getInt(c.getColumnIndex(ProfileColumns.INVALID)));
				profile.setUnread(c.getInt(c.getColumnIndex(ProfileColumns.UNREAD)));
				profileList.add(profile);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return profileList;
	}

	/**
	 * Inserts a body keyed by msg_id and returns its _id, or 0 for null input or a caught
	 * exception; getBody later finds it by that msg_id.
	 */
	public long addBody(MessageBody body) {
		if (body == null) {
			return 0;
		}
		long id = 0;
		SQLiteDatabase db = null;
		try {
			ContentValues values = new ContentValues();
			values.put(BodyColumns.CATEID, body.getCateId());
			values.put(BodyColumns.MSGID, body.getMsgId());
			values.put(BodyColumns.TYPEID, body.getTypeId());
			values.put(BodyColumns.BODY, body.getBody());

			db = helper.getWritableDatabase();
			id = db.insert(MessageDbHelper.TABLE_BODY, BodyColumns.MSGID, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return id;
	}
}
