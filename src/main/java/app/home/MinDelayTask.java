/*
 * Background job that runs the splash warm-up, then sleeps so the whole job lasts at least one
 * second.
 */
package app.home;

import android.os.SystemClock;

import app.asynctask.BackgroundJobTask;

public class MinDelayTask implements BackgroundJobTask.Job {

	public final SplashActivity activity;

	public MinDelayTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		long t = System.currentTimeMillis();
		activity.onWarmUp();
		// Despite its name, remain holds the elapsed time. For example, 300 ms of warm-up sleeps
		// another 700 ms, while 1500 ms adds no sleep.
		long remain = System.currentTimeMillis() - t;
		if (remain < 1000) {
			SystemClock.sleep(1000 - remain);
		}
	}

}
