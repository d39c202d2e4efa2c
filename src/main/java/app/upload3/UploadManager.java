/*
 * Runs uploads one at a time from a shared FIFO queue. enqueueUpload builds an UploadTask2 whose
 * events pass through a QueueCallback. It skips a task whose id is already pending or running, and
 * starts a task at once only when nothing is running. When a running task completes, fails or is
 * cancelled, QueueCallback drops it from the running list and starts the next pending task before
 * forwarding the event. Both lists are static, so all manager instances share them under the
 * UploadManager.class lock.
 */
package app.upload3;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class UploadManager {
	public static List<UploadTask2> runningTasks = new ArrayList<UploadTask2>();
	public static Queue<UploadTask2> pendingTasks = new LinkedList<UploadTask2>();
	public Context context;

    /**
     * 取消全部任务
     */
    public static synchronized void cancelAll() {
        if (pendingTasks.isEmpty() && runningTasks.isEmpty()) return;

        for (UploadTask2 task : pendingTasks) {
            if (task != null) {
                // Pending tasks never ran, so each only gets an onCancel with status -2; their
                // QueueCallback finds nothing in the running list and starts no other task.
                task.getListener().onCancel(task.getTaskId(), -2);
            }
        }
        pendingTasks.clear();

        if (!runningTasks.isEmpty()) {
            for (UploadTask2 task : runningTasks) {
                if (task != null) {
                    // This only raises the task's cancel flag; when the task later reports -2, the
                    // running list has already been cleared below, so its callback starts nothing.
                    task.onCancelled();
                }
            }
        }
        runningTasks.clear();
    }

	public UploadManager(Context context) {
		this.context = context;
	}

	public void enqueueUpload(String taskId, String urlString, Map<String, String> formFields, Map<String, File> fileFields, 
			Map<String, String> headers, TransferListener... listeners) {
		synchronized (UploadManager.class) {
			// The task is built before the duplicate check, so a repeated id creates a task that
			// is dropped without any listener being told.
			UploadTask2 uploadTask = createTask(taskId, urlString, formFields, fileFields, headers, listeners);
			if (isTaskQueued(taskId)) {
				return;
			}
			enqueue(uploadTask);
		}
	}

	public static boolean isTaskQueued(String id) {
		return containsTask(pendingTasks, id) || containsTask(runningTasks, id);
	}

	public static synchronized boolean containsTask(Collection<UploadTask2> collection, String id) {
		return findTask(collection, id) != null;
	}

	public static UploadTask2 findTask(Collection<UploadTask2> collection, String id) {
		for (UploadTask2 task : collection) {
			if (task.getTaskId().equals(id)) {
				return task;
			}
		}
		return null;
	}

	public static UploadTask2 lookupTask(Collection collection, String id) {
		return findTask((Collection<UploadTask2>) collection, id);
	}

	public  UploadTask2 createTask(String taskId, String urlString, Map<String, String> formFields, Map<String, File> fileFields, 
			Map<String, String> headers, TransferListener... listeners) {
		UploadTask2 task = new UploadTask2(taskId, urlString, formFields, fileFields, headers);
		// Chain: the task's broadcaster feeds this QueueCallback, which feeds the caller's
		// listeners, so queue bookkeeping runs before callers hear the event.
		QueueCallback callback = new QueueCallback();
		if (listeners != null && listeners.length > 0) {
			for (TransferListener listener : listeners) {
				callback.addListener(listener);
			}
		}
		task.setListener(callback);
		return task;
	}
	
	private class QueueCallback extends UploadCallbackBroadcaster {

		@Override
		public void onCompleted(String taskId, int status, String responseInfo) {
			synchronized (UploadManager.class) {

				UploadTask2 task = lookupTask(getRunningTasks(), taskId);
				getRunningTasks().remove(task);
				startNextTask();
			}
			super.onCompleted(taskId, status, responseInfo);
		}

		@Override
		public void onError(String taskId, Throwable e, int status) {
			synchronized (UploadManager.class) {
				UploadTask2 task = lookupTask(getRunningTasks(), taskId);
				getRunningTasks().remove(task);
				startNextTask();
			}
			// The status is forced to -1 whatever the task reported.
			super.onError(taskId, e, -1);
		}

		@Override
		public void onCancel(String taskId, int status) {
			synchronized (UploadManager.class) {
				UploadTask2 task = lookupTask(getRunningTasks(), taskId);
				// A null lookup means the task was pending or already cleared by cancelAll, so no
				// new task is started.
				if (task != null) {
					getRunningTasks().remove(task);
					startNextTask();
				}
			}
			super.onCancel(taskId, status);
		}
	}

	public static List getRunningTasks() {
		return runningTasks;
	}

	public final void enqueue(UploadTask2 task) {
		pendingTasks.offer(task);
		// Example: A is enqueued and then B; A starts at once, and B waits in pending until A's
		// callback starts it.
		if (runningTasks.isEmpty()) {
			startNextTask();
		}
	}

	/**
	 * Locks the manager instance; enqueueUpload and the QueueCallback methods already hold the
	 * UploadManager.class lock when they call it.
	 */
	public synchronized void startNextTask() {
		UploadTask2 task = pendingTasks.poll();
		if (task != null) {
			runningTasks.add(task);
			task.execute(new Void[] {});
		}
	}
}
