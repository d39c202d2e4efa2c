/*
 * Continuation for ApiSyncManager.checkVersion: a true result starts the school sync with the
 * newly found version as the third task parameter; false does nothing.
 */
package app.login;

import app.asynctask.AsyncCallbackAdapter;

public class CheckVersionCallback extends AsyncCallbackAdapter {

	public final ApiSyncManager manager;
	public final String         type;
	public final String         value;

	public CheckVersionCallback(ApiSyncManager manager, String type, String value) {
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
