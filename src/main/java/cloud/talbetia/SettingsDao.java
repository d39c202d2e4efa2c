/*
 * Saves and loads per-owner settings in the settings table, using CloudFile as the record with
 * only id, name, owner and open filled. Rows are looked up and updated by owner. insertSettings
 * adds a row without checking for an existing one. Exceptions from insert, update and query are
 * caught and reported as false or null.
 */
package cloud.talbetia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.cloud.CloudFile;

public class SettingsDao {
	public CloudDbManager dbHelper;
	
	public static SettingsDao instance;
	
	public SettingsDao(Context context) {
		dbHelper = CloudDbManager.getInstance(context);
	}

	public synchronized static SettingsDao getInstance(Context context) {
		if (instance == null) {
			instance = new SettingsDao(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized boolean insertSettings(CloudFile settings) {
		boolean result = false;
		SQLiteDatabase db = dbHelper.getWritableDb();
		if (!db.isOpen()) {
			return false;
		}
		ContentValues values = toContentValues(settings);
		try {
            long l = db.insert("settings", null, values);
            result = l > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
		return result;
	}

	/**
	 * toContentValues leaves out null fields, so an update keeps those columns as they were.
	 * Returns false when no row has this owner.
	 */
	public synchronized boolean updateSettings(CloudFile settings) {
		boolean result = false;
		SQLiteDatabase db = dbHelper.getWritableDb();
		if (!db.isOpen()) {
			return false;
		}
		ContentValues values = toContentValues(settings);
        try {
            int i = db.update("settings", values, "owner = ?", new String[] { settings.getOwner() });
            result = i > 0;
        } catch (Exception e){
            e.printStackTrace();
        }
		return result;
	}

	/**
	 * If several rows share an owner, only the first is returned. Returns null when there is no
	 * match, the database is closed or the query throws.
	 */
	public CloudFile getSettings(String uid) {
		SQLiteDatabase db = dbHelper.getReadableDb();
		if (!db.isOpen()) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = db.query("settings", null, "owner = ?", new String[] { uid }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor == null) {
			return null;
		}
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}

		CloudFile settings = null;

		if (cursor.moveToFirst()) {
			settings = cursorToFile(cursor);
		}
		cursor.close();
		return settings;
	}

	public final CloudFile cursorToFile(Cursor cursor) {
		CloudFile cloudFile=new CloudFile();
		cloudFile.setId(cursor.getString(cursor.getColumnIndex("id")));
		cloudFile.setName(cursor.getString(cursor.getColumnIndex("name")));
		cloudFile.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
		// open is stored as an integer, and any non-zero value reads back as true.
		cloudFile.setOpen(cursor.getInt(cursor.getColumnIndex("open"))!=0);
		return cloudFile;
	}

	/**
	 * Null id, name and owner are left out instead of being written as NULL. open is always
	 * written, as 1 or 0.
	 */
	public final ContentValues toContentValues(CloudFile file) {
		ContentValues values = new ContentValues();
		if (file.getId() != null) {
			values.put("id", file.getId());
		}
		if (file.getName() != null) {
			values.put("name", file.getName());
		}
		if (file.getOwner() != null) {
			values.put("owner", file.getOwner());
		}
		values.put("open", file.isOpen()?1:0);
		return values;
	}
}
