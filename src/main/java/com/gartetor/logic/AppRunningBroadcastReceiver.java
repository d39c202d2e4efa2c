/*
 * Logs a statistics event when the app moves to the foreground or background, picked by matching
 * the broadcast's action against the two AppStorage actions.
 */
package com.gartetor.logic;

import com.app.base.util.AppStorage;
import app.util.StatisticsLogger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppRunningBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any action other than these two is ignored.
		if (intent.getAction().equals(AppStorage.startAction)) {
			StatisticsLogger.logSwitchToForeground(context);
		} else if (intent.getAction().equals(AppStorage.stopAction)) {
			StatisticsLogger.logSwitchToBackground(context);
		}
	}

}
