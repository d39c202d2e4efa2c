/*
 * Persists feedback messages in the tb_feedback table through a FeedbackDbHelper that each store
 * object creates for itself. Each row carries two ids: id, which insert checks to skip duplicates
 * and getById looks up, and _id, which update uses to pick the row and listBySchoolAndOwner sorts
 * by. insert, update and the two readers move the same twelve fields between FeedbackMessage and
 * the table, and the readers also fill _id. The readers catch exceptions and return null or the
 * messages read so far.
 */
package app.collections.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.document.bridge.FeedbackMessage;

import java.util.ArrayList;
import java.util.List;

public class FeedbackStore {
	/**
	 * A new helper is built for every store; no instance is shared between stores.
	 */
	public FeedbackDbHelper dbHelper;

	public FeedbackStore(Context context) {
		this.dbHelper = new FeedbackDbHelper(context);
	}

	/**
	 * Returns 0 for a null message or for a positive id already stored, otherwise the insert's row
	 * id cast to int, which is -1 when the insert fails. Every column is always put, so the "id"
	 * null-column argument never comes into play.
	 */
	public int insert(FeedbackMessage message) {
		if (message == null)
			return 0;
		// skip messages that are already stored under the same server id
		if (message.getId() > 0) {
			FeedbackMessage tmpmessage = getById(message.getId());
			if (tmpmessage != null) {
				return 0;
			}
		}
		ContentValues values = new ContentValues();
		values.put("id", message.getId());
		values.put("message_type", message.getMessageType());
		values.put("media_type", message.getMediaType());
		values.put("content", message.getContent());
		values.put("image_url", message.getImageUrl());
		values.put("image_name", message.getImageName());
		values.put("owner", message.getOwner());
		values.put("school_id", message.getSchoolId());
		values.put("time", message.getTime());
		values.put("state", message.getState());
		values.put("sign", message.getSign());
		values.put("info", message.getInfo());
		
		SQLiteDatabase database = this.dbHelper.getWritableDatabase();
		long id = database.insert("tb_feedback", "id",
				values);
		return (int) id;
	}

	/**
	 * Picks the row by the local _id, not by id, and overwrites all twelve columns; the result is
	 * the number of rows changed, 0 when that _id is unknown.
	 */
	public int update(FeedbackMessage message) {
		ContentValues values = new ContentValues();
		values.put("id", message.getId());
		values.put("message_type", message.getMessageType());
		values.put("media_type", message.getMediaType());
		values.put("content", message.getContent());
		values.put("image_url", message.getImageUrl());
		values.put("image_name", message.getImageName());
		values.put("owner", message.getOwner());
		values.put("school_id", message.getSchoolId());
		values.put("time", message.getTime());
		values.put("state", message.getState());
		values.put("sign", message.getSign());
		values.put("info", message.getInfo());
		SQLiteDatabase database = this.dbHelper.getWritableDatabase();
		int rs = database.update("tb_feedback", values,
				"_id = ?", new String[] { message.get_id() + "" });

		return rs;
	}

	/**
	 * Returns null when no row has that id or the query throws; the finally block closes the
	 * cursor on every path, including the early return of a found message.
	 */
	public FeedbackMessage getById(int id) {
		Cursor cursor = null;
		try {
			SQLiteDatabase database = this.dbHelper.getReadableDatabase();
			cursor = database.query("tb_feedback",
					FeedbackColumns.COLUMNS, "id = ? ",
					new String[] { id + "" }, null, null, null);
			// Only the first matching row is read.
			if (cursor.moveToNext()) {
				FeedbackMessage message = new FeedbackMessage();
				message.set_id(cursor
						.getInt(cursor.getColumnIndex("_id")));
				message.setId(cursor
						.getInt(cursor.getColumnIndex("id")));
				message.setMessageType(cursor.getInt(cursor
						.getColumnIndex("message_type")));
				message.setMediaType(cursor.getInt(cursor
						.getColumnIndex("media_type")));
				message.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				message.setImageUrl(cursor.getString(cursor
						.getColumnIndex("image_url")));
				message.setImageName(cursor.getString(cursor
						.getColumnIndex("image_name")));
				message.setOwner(cursor.getString(cursor
						.getColumnIndex("owner")));
				message.setSchoolId(cursor.getInt(cursor
						.getColumnIndex("school_id")));
				message.setTime(cursor.getLong(cursor
						.getColumnIndex("time")));
				message.setState(cursor.getInt(cursor
						.getColumnIndex("state")));
				message.setSign(cursor.getInt(cursor
						.getColumnIndex("sign")));
				message.setInfo(cursor.getString(cursor
						.getColumnIndex("info")));
				return message;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Never returns null: an error yields the messages read before it, or an empty list.
	 */
	public List<FeedbackMessage> listBySchoolAndOwner(int schoolId, String owner) {
		List<FeedbackMessage> messages = new ArrayList<FeedbackMessage>();
		Cursor cursor = null;
		try {
			SQLiteDatabase database = this.dbHelper.getReadableDatabase();
			// AND binds tighter than OR, so school 5 and owner "u" select the rows with school 5
			// and owner "u" plus every row whose id is -1, whatever its school or owner, ordered
			// by ascending _id.
			cursor = database.query("tb_feedback",
					FeedbackColumns.COLUMNS,
					"school_id = ? AND owner = ? OR id = -1 ", new String[] {
							schoolId + "", owner }, null, null, "_id ASC");
			while (cursor.moveToNext()) {
				FeedbackMessage message = new FeedbackMessage();
				message.set_id(cursor
						.getInt(cursor.getColumnIndex("_id")));
				message.setId(cursor
						.getInt(cursor.getColumnIndex("id")));
				message.setMessageType(cursor.getInt(cursor
						.getColumnIndex("message_type")));
				message.setMediaType(cursor.getInt(cursor
						.getColumnIndex("media_type")));
				message.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				message.setImageUrl(cursor.getString(cursor
						.getColumnIndex("image_url")));
				message.setImageName(cursor.getString(cursor
						.getColumnIndex("image_name")));
				message.setOwner(cursor.getString(cursor
						.getColumnIndex("owner")));
				message.setSchoolId(cursor.getInt(cursor
						.getColumnIndex("school_id")));
				message.setTime(cursor.getLong(cursor
						.getColumnIndex("time")));
				message.setState(cursor.getInt(cursor
						.getColumnIndex("state")));
				message.setSign(cursor.getInt(cursor
						.getColumnIndex("sign")));
				message.setInfo(cursor.getString(cursor
						.getColumnIndex("info")));
				messages.add(message);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return messages;
	}

}
