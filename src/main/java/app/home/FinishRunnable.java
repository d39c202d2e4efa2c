/*
 * Runnable that finishes the given SplashActivity; it is posted with a delay after permissions are
 * refused.
 */
package app.home;

public class FinishRunnable implements Runnable {

	public final SplashActivity activity;

	public FinishRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}

}
