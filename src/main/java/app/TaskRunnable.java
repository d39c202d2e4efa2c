/*
 * Runnable that calls getFirstLaunchTime on the given MainApplication, then prints and drops any
 * exception it throws.
 */
package app;

public class TaskRunnable implements Runnable {
	public final MainApplication task;

	public TaskRunnable(MainApplication mainApplication) {
		this.task = mainApplication;
	}

	@Override
	public void run() {
		try {
			task.getFirstLaunchTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
