/*
 * Takes one StatisticInfo from each start Intent's "StatisticInfo" extra, passes it to the
 * StatisticManager singleton, then stops for that start.
 */
package com.gartetor.statistics;

import app.statistics.StatisticManager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gartetor.statistics.dao.StatisticInfo;

/**
 * Takes the StatisticInfo that StatisticsLogger sends and hands it to StatisticManager, which
 * stores it and uploads what is pending.
 */
public class StatisticsService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		StatisticInfo info = intent.getParcelableExtra("StatisticInfo");
		StatisticManager.getInstance(getApplicationContext()).addStatistic(this, info);
		// Stopping by startId keeps the service alive if a newer start has arrived meanwhile.
		// START_NOT_STICKY means it is not restarted after being killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
