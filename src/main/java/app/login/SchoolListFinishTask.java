/*
 * Completion adapter for SchoolListManager tasks: reads the manager's listener when the task
 * finishes and calls onFinished only if one is registered.
 */
package app.login;

import app.asynctask.AsyncCallbackAdapter;

public class SchoolListFinishTask extends AsyncCallbackAdapter {

	public final SchoolListManager manager;

	public SchoolListFinishTask(SchoolListManager manager) {
		this.manager = manager;
	}

	@Override
	public void onPostExecute(Object result) {
		if (SchoolListManager.getListener(manager) != null) {
			SchoolListManager.getListener(manager).onFinished();
		}
	}

}
