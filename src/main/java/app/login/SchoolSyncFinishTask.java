/*
 * Forwards a finished SchoolSyncTask to whichever listener SchoolSyncManager holds at that moment,
 * doing nothing if none is set.
 */
package app.login;

import app.asynctask.AsyncCallbackAdapter;

public class SchoolSyncFinishTask extends AsyncCallbackAdapter {

	public final SchoolSyncManager manager;

	public SchoolSyncFinishTask(SchoolSyncManager manager) {
		this.manager = manager;
	}

	@Override
	public void onPostExecute(Object result) {
		if (SchoolSyncManager.getListener(manager) != null) {
			SchoolSyncManager.getListener(manager).onFinished();
		}
	}

}
