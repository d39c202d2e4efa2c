/*
 * Completion callback of the splash preload job; it ignores the result and calls
 * SplashActivity.navigateNext.
 */
package app.home;

import app.asynctask.AsyncCallbackAdapter;

public class StartupCallback extends AsyncCallbackAdapter {

	public final SplashActivity activity;

	public StartupCallback(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPostExecute(Object result) {
		activity.navigateNext();
	}

}
