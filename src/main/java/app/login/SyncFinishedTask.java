/*
 * Forwards a finished ApiSyncManager task to the listener registered on that manager at
 * completion, skipping the call when none is set.
 */
package app.login;

import app.asynctask.AsyncCallbackAdapter;

public class SyncFinishedTask extends AsyncCallbackAdapter {

	public final ApiSyncManager manager;

	public SyncFinishedTask(ApiSyncManager manager) {
		this.manager = manager;
	}

	@Override
	public void onPostExecute(Object result) {
		if (ApiSyncManager.getListener(manager) != null) {
			ApiSyncManager.getListener(manager).onFinished();
		}
	}

}
