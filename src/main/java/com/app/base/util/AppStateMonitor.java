/*
 * Tracks how many activities are started and broadcasts one action when the count drops to zero
 * and another when an activity starts after that. Calls to started and stopped must pair up, or
 * the count drifts and the broadcasts go out at the wrong time. The application context is held,
 * so the shared instance does not keep an activity alive.
 */
package com.app.base.util;

import android.content.Context;
import android.content.Intent;

/**
 * Counts the started activities of the app and broadcasts AppStorage.stopAction when the last one
 * stops (the app went to the background) and AppStorage.startAction when one starts again.
 */
public class AppStateMonitor {

	public static AppStateMonitor instance;

	public final Context context;
	public int startedCount;
	public boolean inBackground;

	public AppStateMonitor(Context context) {
		this.context = context;
	}

	public static synchronized AppStateMonitor getInstance(Context context) {
		if (instance == null) {
			// Only the first caller's context is used; later calls return the same instance.
			instance = new AppStateMonitor(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Nothing is counted before the activity starts.
	 */
	public void onActivityCreated() {
	}

	public void onActivityStarted() {
		startedCount++;
		// inBackground starts false, so the very first start sends no broadcast.
		if (inBackground) {
			inBackground = false;
			send(AppStorage.startAction);
		}
	}

	public void onActivityStopped() {
		startedCount--;
		if (startedCount == 0) {
			inBackground = true;
			send(AppStorage.stopAction);
		}
	}

	public void send(String action) {
		context.sendBroadcast(new Intent(action));
	}
}
