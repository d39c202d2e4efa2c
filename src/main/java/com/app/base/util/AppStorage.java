/*
 * Static helpers for app-wide values: the install's unique id from UniqueIdManager, the push token
 * from PushPrefs, and a brightness fraction kept in private shared preferences. The Application
 * fills in the start and stop action names that AppStateMonitor broadcasts.
 */
package com.app.base.util;

import android.app.Application;
import android.content.Context;

import app.push2.PushPrefs;
import app.reader.UniqueIdManager;

/**
 * App-wide values: the install's unique id, the push client id, the stored screen brightness and
 * the broadcast actions sent when the app comes to the foreground or goes to the background.
 */
public class AppStorage {

	/** Broadcast when the app comes to the foreground; set by the Application. */
	public static String startAction;

	/** Broadcast when the app goes to the background; set by the Application. */
	public static String stopAction;

	public static String getUniqueId(Context context) {
		// Casts the application context to Application, which is what UniqueIdManager.getInstance
		// takes.
		return UniqueIdManager.getInstance((Application) context.getApplicationContext()).getUniqueId();
	}

	/**
	 * The push token this install registered with the server, "" before one was received.
	 */
	public static String getClientId(Context context) {
		return PushPrefs.readString(context, "token");
	}

	/**
	 * The brightness chosen in the settings as a 0..1 fraction, or -1 when none was saved.
	 */
	public static float getBrightness(Context context) {
		// The same preference file and key as setBrightness. The default of -1 marks that no value
		// was saved.
		return context.getSharedPreferences("gartetor", Context.MODE_PRIVATE).getFloat("brightness", -1.0f);
	}

	public static void setBrightness(Context context, float brightness) {
		// commit() writes synchronously on the calling thread. Its success flag is ignored.
		context.getSharedPreferences("gartetor", Context.MODE_PRIVATE).edit().putFloat("brightness", brightness).commit();
	}
}
