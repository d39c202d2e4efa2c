/*
 * Stores saved OPDS logins (username, password and main URL keyed by uuid) in the login_info table
 * of the same database file that LibraryDao uses. getInstance hands out one shared LoginDao built
 * on the application context. Its methods check db.isOpen, query by uuid and map cursor columns
 * onto OpdsLoginInfo, and saveLogin picks between update and insert.
 */
package app.db2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.bookstore.document.OpdsLoginInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LoginDao {

	public static LoginDao instance;
	public OpdsDatabase dbHelper;
	public SQLiteDatabase db;
	
	
	/**
	 * Creates the instance on the first call only; the context passed on any later call is
	 * ignored.
	 */
	public static LoginDao getInstance(Context context){
		if(instance==null){
			instance = new LoginDao(context);
		}
		return instance;
	}
	
	public LoginDao(Context context){
		// Holds the application context rather than the caller's, so the long-lived instance is
		// not tied to the caller's own context.
		dbHelper = new OpdsDatabase(context.getApplicationContext());
		try {
			// keeps the checked catch below legal
			if (false) {
				throw (SQLException) null;
			}
			db = dbHelper.openDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns null if the database is closed; otherwise returns every login sorted by uuid text in
	 * descending order, which may be an empty list.
	 */
	public List<OpdsLoginInfo> getAllLogins(){
		if (!db.isOpen()) {
			return null;
		}
		List<OpdsLoginInfo> logins = new ArrayList<OpdsLoginInfo>();
		Cursor cursor = db.query(new LoginInfoTable().tableName(), null, null, null, null,
				null, " uuid desc");
		if(cursor==null){
			return logins;
		}
		if (cursor.getCount() == 0) {
			cursor.close();
			return logins;
		}
		while (cursor.moveToNext()) {
			OpdsLoginInfo login = new OpdsLoginInfo();
			login.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
			login.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			login.setPassword(cursor.getString(cursor.getColumnIndex("password")));
			login.setMainUrl(cursor.getString(cursor.getColumnIndex("main")));
			logins.add(login);
		}
		cursor.close();
		return logins;
	}

	public OpdsLoginInfo getLogin(String uuid) {
		if (!db.isOpen()) {
			return null;
		}
		Cursor cursor = db.query(new LoginInfoTable().tableName(), null,
				"uuid = ?", new String[] { String.valueOf(uuid) },
				null, null, null);
		if (cursor == null) {
			return null;
		}
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}
		OpdsLoginInfo login = new OpdsLoginInfo();
		if (cursor.moveToFirst()) {
			login.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
			login.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			login.setPassword(cursor.getString(cursor.getColumnIndex("password")));
			login.setMainUrl(cursor.getString(cursor.getColumnIndex("main")));
		}
		cursor.close();		
		return login;
	}
	
	public boolean insertLogin(OpdsLoginInfo login){
		if (!db.isOpen()) {
			return false;
		}
		
		ContentValues values = new ContentValues();
		values.put("username", login.getUsername());
		values.put("password", login.getPassword());
		values.put("main",login.getMainUrl());
		values.put("uuid",login.getUuid());
		
		long result = db.insert(new LoginInfoTable().tableName(), null, values);
		return result > 0;
		
	}
	
	/**
	 * Closes the helper but leaves instance set, so getInstance keeps returning this object, whose
	 * methods then return false or null.
	 */
	public void close(){
		if(!db.isOpen()){
			return;
		}
		dbHelper.close();
	}
	
	/**
	 * Updates every row with the login's uuid. A null uuid becomes the text null through
	 * String.valueOf and so matches only a row stored with that literal.
	 */
	public boolean updateLogin(OpdsLoginInfo login){
		if (!db.isOpen()) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("username", login.getUsername());
		values.put("password", login.getPassword());
		values.put("main", login.getMainUrl());
		int result = db.update(new LoginInfoTable().tableName(), values,
				"uuid = ?", new String[] {String.valueOf(login.getUuid()) });
		return result>0;
	}

	public boolean deleteLogin(String uuid){
		if (!db.isOpen()) {
			return false;
		}
		int result = db.delete(new LoginInfoTable().tableName(),
				"uuid = ?", new String[] { String.valueOf(uuid) });
		return result > 0;
	}
	
	public boolean hasLogin(String uuid) {
		if (!db.isOpen()) {
			return false;
		}
		Cursor cursor = db.query(new LoginInfoTable().tableName(), null,
				"uuid = ?",
				new String[] { String.valueOf(uuid) }, null, null, null);
		if (cursor == null) {
			return false;
		}
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}
	
	/**
	 * Insert-or-update by uuid, decided by a separate hasLogin query run first.
	 */
	public boolean saveLogin(OpdsLoginInfo login){
		if (hasLogin(login.getUuid())) {
			return updateLogin(login);
		} else {
			return insertLogin(login);
		}
	}
}
