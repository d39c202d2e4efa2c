/*
 * Continuation for SchoolSyncManager.checkVersion: a true result starts the school sync with the
 * version the check stored in VersionCheckTask.latestVersion; false leaves data untouched.
 */
package app.login;

import app.asynctask.AsyncCallbackAdapter;

public class SchoolSyncCheckTask extends AsyncCallbackAdapter {

	public final SchoolSyncManager manager;
	public final String type;
	public final String value;

	public SchoolSyncCheckTask(SchoolSyncManager manager, String type, String value) {
		this.manager = manager;
		this.type = type;
		this.value = value;
	}

	@Override
	public void onPostExecute(Object result) {
		boolean needsUpdate = (Boolean) result;
		if (needsUpdate) {
			manager.startSchoolTask(type, value, VersionCheckTask.latestVersion);
		}
	}

}
