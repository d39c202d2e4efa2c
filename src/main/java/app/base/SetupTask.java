/*
 * Runs its list of BaseTask steps in order on the calling thread, logging a failed step and
 * carrying on with the rest.
 */
package app.base;

import app.base.util.Logger;

import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class SetupTask extends BaseTask{


	@Inject
	public Executor executor;

	@Inject
	public Injector injector;


	public ArrayList<BaseTask> tasks;

	public ArrayList<BaseTask> pendingTasks = new ArrayList<BaseTask>(5);

	public SetupTask() {
		this.tasks = new ArrayList<BaseTask>(5);
	}

	@Override
	public void run() {
		// An Exception from one task is logged under the tag "SetupTask" and the loop continues,
		// but an Error still propagates out of run.
		for (BaseTask task : tasks) {
			try {
				task.run();
			} catch (Exception e) {
				Logger.error("SetupTask", e.getMessage(), e);
			}
		}
		// Dropping the list after the loop releases the finished tasks.
		tasks = null;
	}
}
