/*
 * Process-wide coordinator for school syncs. refresh picks the path from AppFlags.closed: when
 * set, a VersionCheckTask runs first and SchoolSyncCheckTask starts the sync only if a newer
 * version exists; otherwise the sync starts at once with the stored version. A new sync supersedes
 * a running one by detaching its callback, and SchoolSyncFinishTask reports completion to the
 * listener registered at that time.
 */
package app.login;

import android.content.Context;

import app.AppFlags;

public class SchoolSyncManager {

	public static SchoolSyncManager instance;

	public Context context;
	public SchoolSyncTask task;
	public SchoolSyncFinishedListener listener;

	public SchoolSyncManager(Context context) {
		this.context = context;
	}

	public static SchoolSyncFinishedListener getListener(SchoolSyncManager manager) {
		return manager.listener;
	}

	public void sync(String type, String value) {
		startSchoolTask(type, value, "");
	}

	public void refresh(String type, String value) {
		if (AppFlags.closed) {
			checkVersion(type, value);
		} else {
			syncWithDeviceId(type, value);
		}
	}

	public final void syncWithDeviceId(String type, String value) {
		// The stored version travels as the task's third parameter.
		String deviceId = UserPreferences.getVersion(context);
		startSchoolTask(type, value, deviceId);
	}

	public static synchronized SchoolSyncManager getInstance(Context context) {
		if (instance == null) {
			instance = new SchoolSyncManager(context.getApplicationContext());
		}
		return instance;
	}

	public final void checkVersion(String type, String value) {
		SchoolSyncCheckTask checker = new SchoolSyncCheckTask(this, type, value);
		VersionCheckTask task = new VersionCheckTask(context);
		task.setListener(checker);
		task.execute();
	}

	public void startSchoolTask(String type, String value, String deviceId) {
		// 丢弃仍在运行的任务的回调
		if (isTaskRunning()) {
			// The superseded task still finishes its work, including database writes; only its
			// completion report is dropped.
			task.setListener(null);
		}

		task = new SchoolSyncTask(context);
		task.setListener(new SchoolSyncFinishTask(this));
		task.execute(type, value, deviceId);
	}

	public boolean isTaskRunning() {
		return task != null && !task.isFinished();
	}

	public void setListener(SchoolSyncFinishedListener listener) {
		this.listener = listener;
	}

	public interface SchoolSyncFinishedListener {
		void onFinished();
	}
}
