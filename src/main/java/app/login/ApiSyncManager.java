/*
 * Process-wide coordinator that runs at most one SchoolSyncTask at a time and reports completion
 * to a single registered listener. refresh picks the path from AppFlags.closed: when set, a
 * VersionCheckTask runs first and the sync starts only if a newer version was found; otherwise the
 * sync starts at once with the stored version. SyncFinishedTask carries completion to whatever
 * listener is registered at that moment.
 */
package app.login;

import android.content.Context;

import app.AppFlags;

public class ApiSyncManager {
	
	public static ApiSyncManager instance;

	public Context                       context;
	public SchoolSyncTask                task;
	public ApiSyncFinishedListener       listener;

	public ApiSyncManager(Context context) {
		this.context = context;
	}

	public static ApiSyncFinishedListener getListener(ApiSyncManager manager) {
		return manager.listener;
	}

	/**
	 * Passes an empty third parameter, so no stored version is sent.
	 */
	public void sync(String type, String value) {
		startSchoolTask(type, value, "");
	}
	
	public void refresh(String type, String value) {
		if (AppFlags.closed) {
			checkVersion(type, value);
		}else{
			syncWithDeviceId(type, value);
		}
	}

	/**
	 * The third task parameter is the version saved in UserPreferences, not a hardware id.
	 */
	public final void syncWithDeviceId(String type, String value) {
		String deviceId = UserPreferences.getVersion(context);
		startSchoolTask(type, value, deviceId);
	}

	public static synchronized ApiSyncManager getInstance(Context context) {
		if (instance == null) {
			// Holding the application context keeps the long-lived singleton from retaining the
			// caller's activity.
			instance = new ApiSyncManager(context.getApplicationContext());
		}
		return instance;
	}
	
	public final void checkVersion(String type, String value) {
		VersionCheckTask task = new VersionCheckTask(context);
		task.setListener(new CheckVersionCallback(this, type, value));
		task.execute();
	}

	public void startSchoolTask(String type, String value, String deviceId) {
		// A request made while a task is still running is dropped, not queued.
		if (isTaskRunning()) {
			return;
		}

		task = new SchoolSyncTask(context);
		task.setListener(new SyncFinishedTask(this));
		task.execute(type, value, deviceId);
	}

	public boolean isTaskRunning() {
		return task != null && !task.isFinished();
	}

	public void setListener(ApiSyncFinishedListener listener) {
		this.listener = listener;
	}

	public interface ApiSyncFinishedListener {
		void onFinished();
	}
}
