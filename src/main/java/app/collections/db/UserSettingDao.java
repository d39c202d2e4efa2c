/*
 * Reads and writes one row per username in the usersetting table of the shared RssDatabaseManager
 * database. Each row is mapped to UserSetting's username, wifiOnly, rssUpdated and fontLevel, and
 * status and syncState are not stored. getInstance keeps a single DAO built on the application
 * context, and save calls exists for the username before choosing update or insert.
 */
package app.collections.db;

import app.document.bridge.UserSetting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UserSettingDao {

	public RssDatabaseManager dbHelper = null;
	/**
	 * Created once under the class lock in getInstance and then kept for reuse.
	 */
	public static UserSettingDao instance = null;
	public UserSettingDao(Context context){
		dbHelper = RssDatabaseManager.getInstance(context);
	}
	
	public synchronized static UserSettingDao getInstance(Context context){
		if(instance == null){
			instance = new UserSettingDao(context.getApplicationContext());
		}
		return instance;
	}

	public UserSetting getUserSetting(String username) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if(!db.isOpen()){
			return null;
		}
		
		Cursor cursor = db.query("usersetting",null
				, "username = ?", 
				new String[]{username}, null, null, null);
		
		if(cursor == null){
			return null;
		}
		// No row for the username gives null, as does a closed database; if rows exist, only the
		// first is mapped.
		if(cursor.getCount() == 0){
			cursor.close();
			return null;
		}
		
		UserSetting setting = new UserSetting();
		if(cursor.moveToFirst()){
			setting.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			setting.setWifiOnly(cursor.getInt(cursor.getColumnIndex("wifi_only")));
			setting.setRssUpdated(cursor.getInt(cursor.getColumnIndex("rss_updated")));
			setting.setFontLevel(cursor.getInt(cursor.getColumnIndex("rss_font_level")));
		}
		cursor.close();
		return setting;
	}
	
	public synchronized boolean update(UserSetting us) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(!db.isOpen()){
			return false;
		}
		
		ContentValues values = new ContentValues();
		values.put("username", us.getUsername());
		values.put("wifi_only", us.getWifiOnly());
		values.put("rss_font_level", us.getFontLevel());
		values.put("rss_updated", us.getRssUpdated());
		// Zero matching rows returns false rather than inserting; save covers that case by calling
		// exists first.
		int rowcount = db.update("usersetting"
				, values, "username = ?"
				, new String[]{us.getUsername()});
		return rowcount > 0;
	}

	public boolean exists(String username) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if(!db.isOpen()){
			return false;
		}
		
		Cursor cursor = db.query("usersetting",null
				, "username = ?", 
				new String[]{username}, null, null, null);
		
		if(cursor == null){
			return false;
		}
		
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}

	public synchronized boolean insert(UserSetting us) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(!db.isOpen()){
			return false;
		}
		
		ContentValues values = new ContentValues();
		values.put("username", us.getUsername());
		values.put("wifi_only", us.getWifiOnly());
		values.put("rss_font_level", us.getFontLevel());
		values.put("rss_updated", us.getRssUpdated());
		
		// insert returns -1 on failure, so only a positive row id counts as success.
		long rowId = db.insert("usersetting", null
				,values);
		return rowId > 0;
	}

	public boolean save(UserSetting us) {
		// A null setting throws here, before any database call.
		boolean bExit = exists(us.getUsername());
		return bExit ? update(us):insert(us);
		
	}
}
