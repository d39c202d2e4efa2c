/*
 * Stores and queries rows of the rss_action_history table through the shared RssDatabaseManager,
 * as one process-wide store reached through getInstance. The constructor asks the manager to
 * create the table before any query runs, and a failure there is only printed. Reads turn each
 * cursor row into an RssActionHistory through fromCursor, and insert builds the matching column
 * values; in both directions the actiontype column carries the object's sync state. The writing
 * methods are synchronized on the single instance, and each method returns null or false when the
 * database is not open.
 */
package app.collections.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.document.RssActionHistory;

import java.util.ArrayList;
import java.util.List;

public class ActionHistoryStore {

	/**
	 * Set lazily by getInstance and null until its first call.
	 */
	public static ActionHistoryStore instance;

	public RssDatabaseManager dbHelper;

	/**
	 * Creates the table on a writable handle; any exception is printed and swallowed, so the store
	 * is still built and later queries fail if the table is missing.
	 */
	public ActionHistoryStore(Context context) {
		dbHelper = RssDatabaseManager.getInstance(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			dbHelper.createRssActionHistoryTable(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so two threads cannot both see null and build two stores; only the application
	 * context is passed on to the constructor.
	 */
	public static synchronized ActionHistoryStore getInstance(Context context) {
		if (instance == null) {
			instance = new ActionHistoryStore(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns null when the database is closed or the query gives no cursor, otherwise a list,
	 * which is empty when no row matches both the owner and the action type.
	 */
	public List<RssActionHistory> listByOwnerAndType(String owner, int actionType) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (!db.isOpen()) {
			return null;
		}
		// Selection arguments must be strings, so an action type of 3 is passed as "3".
		Cursor cursor = db.query("rss_action_history", null,
				"owner = ? and actiontype = ?", new String[] { owner, String.valueOf(actionType) }, null, null, null);
		if (cursor == null) {
			return null;
		}
		List<RssActionHistory> histories = new ArrayList<RssActionHistory>();
		while(cursor.moveToNext()) {
			histories.add(fromCursor(cursor));
		}
		cursor.close();
		return histories;
	}

	/**
	 * Looks up each column by name, so the cursor must come from a query that selects all of these
	 * columns; the actiontype column fills the sync state.
	 */
	public RssActionHistory fromCursor(Cursor cursor) {
		RssActionHistory history = new RssActionHistory();
		history.setId(cursor.getLong(cursor.getColumnIndex("id")));
		history.setAction(cursor.getInt(cursor.getColumnIndex("action")));
		history.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
		history.setBookName(cursor.getString(cursor.getColumnIndex("bookname")));
		history.setCataId(cursor.getString(cursor.getColumnIndex("cataid")));
		history.setCover(cursor.getString(cursor.getColumnIndex("cover")));
		history.setDxid(cursor.getString(cursor.getColumnIndex("dxid")));
		history.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
		history.setSsnum(cursor.getString(cursor.getColumnIndex("ssnum")));
		history.setType(cursor.getInt(cursor.getColumnIndex("type")));
		history.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
		history.setSyncState(cursor.getInt(cursor.getColumnIndex("actiontype")));
		return history;
	}

	/**
	 * An id above zero is written explicitly, otherwise the id column is left out of the row. On
	 * success the new row id is stored back into the object, so row 17 sets the history's id to
	 * 17; a failed insert returns -1, which leaves the id as it was and gives false.
	 */
	public synchronized boolean insert(RssActionHistory history) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (!db.isOpen()) {
			return false;
		}
		ContentValues values = new ContentValues();
		if (history.getId() > 0) {
			values.put("id", history.getId());
		}
		values.put("action", history.getAction());
		values.put("author", history.getAuthor());
		values.put("bookname", history.getBookName());
		values.put("cataid", history.getCataId());
		values.put("cover", history.getCover());
		values.put("dxid", history.getDxid());
		values.put("owner", history.getOwner());
		values.put("ssnum", history.getSsnum());
		values.put("type", history.getType());
		values.put("uuid", history.getUuid());
		values.put("actiontype", history.getSyncState());

		long row = db.insert("rss_action_history", null, values);
		if (row > 0) {
			history.setId(row);
		}
		return row > 0;
	}

	/**
	 * Returns true when at least one row matches the chosen key together with owner, action and
	 * action type.
	 */
	public boolean exists(String uuid, String dxid, String owner, int action, int actionType) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (!db.isOpen()) {
			return false;
		}
		// the uuid is matched first; the dxid is only used when no uuid is given
		String key;
		String selection;
		if (uuid != null) {
			selection = "uuid = ? and owner = ? and action = ? and actiontype = ? ";
			key = uuid;
		} else if (dxid != null) {
			selection = "dxid = ? and owner = ? and action = ? and actiontype = ? ";
			key = dxid;
		} else {
			// With neither key there is nothing to match on, so false is returned before any query
			// is built.
			key = null;
			selection = null;
			return false;
		}
		Cursor cursor = db.query("rss_action_history", null, selection,
				new String[] { key, owner, String.valueOf(action), String.valueOf(actionType) }, null, null, null);
		if (cursor == null) {
			return false;
		}
		// Only the number of matching rows is used; their columns are not read.
		int count = cursor.getCount();
		cursor.close();
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Removes every row with this action type, whatever its owner; false covers both a closed
	 * database and no matching rows.
	 */
	public synchronized boolean deleteByActionType(int actionType) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (!db.isOpen()) {
			return false;
		}

		int count = db.delete("rss_action_history", "actiontype = ?",
				new String[] { String.valueOf(actionType) });
		return count > 0;
	}

	/**
	 * Returns true only when a row with this id was deleted.
	 */
	public synchronized boolean deleteById(long id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (!db.isOpen()) {
			return false;
		}

		int count = db.delete("rss_action_history", "id = ?",
				new String[] { String.valueOf(id) });
		return count > 0;
	}

}
