/*
 * Runs doInBackground either on a new thread (execute) or on the calling thread (executeSync),
 * then hands results and progress back through a Handler. Each result or progress batch is wrapped
 * together with the task in a TaskResult and sent as a Message, and ResultHandler unwraps it and
 * calls finish or notifyProgress on the handler's thread. Status moves from PENDING to RUNNING on
 * execute and to FINISHED in finish, and the status checks allow one execution per instance.
 * Cancelling only sets a flag: doInBackground keeps running, but new progress is no longer posted
 * and finish calls onCancelled instead of delivering the result.
 */
package app.asynctask;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AsyncTask2<Params, Progress, Result> {

	/**
	 * Pairs the task with its payload so the static handler knows which instance to call back; the
	 * varargs array holds a single result or a whole progress batch.
	 */
	private static class TaskResult<Data> {
		public final AsyncTask2 task;
		public final Data[] data;

		public TaskResult(AsyncTask2 task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	/**
	 * Reads the params that execute stores before starting the thread, then posts the result
	 * through the handler.
	 */
	private class WorkerRunnable implements Runnable {

		public WorkerRunnable() {
		}

		public void run() {
			Result result = doInBackground(params);
			
			AsyncTask2.publishAndReturn(AsyncTask2.this, result);
		}
	}

	public enum Status {
		
		PENDING,
		
		RUNNING,
		
		FINISHED;

		Status() {}
	}

	/**
	 * Uses the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs the task, and messages are handled on that thread; that thread needs a Looper.
	 */
	static class ResultHandler extends Handler {

		public ResultHandler() {
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			TaskResult<?> result = (TaskResult<?>) msg.obj;
			switch (msg.what) {

				case MSG_TYPE_FINISH:
					// A finish message carries exactly one result, stored at data[0].
					result.task.finish(result.data[0]);
					break;
	
				case MSG_TYPE_UPDATE_PROGRESS:
					result.task.notifyProgress(result.data);
					break;
			}
		}
	}

	private static final int MSG_TYPE_FINISH = 1;

	private static final int MSG_TYPE_UPDATE_PROGRESS = 2;

	public ResultHandler handler = new ResultHandler();
	
	/**
	 * Atomic because cancel may set it from one thread while the worker and handler threads read
	 * it.
	 */
	public final AtomicBoolean cancelled = new AtomicBoolean();
	
	public Status status = Status.PENDING;
	
	public Params[] params;
	
	public AsyncCallback callback;
	
	/**
	 * A cancelled task gets onCancelled; otherwise the result goes to onPostExecute, then to the
	 * callback.
	 */
	public final void finish(Result result) {
		this.status = Status.FINISHED;
		if (isCancelled()) {
			onCancelled();
		} else {
			onPostExecute(result);
			notifyResult(result);
		}
	}
	
	public void notifyResult(Result result) {
		if (callback != null) {
			callback.onPostExecute(result);
		}
	}
	
	/**
	 * Progress goes to onProgressUpdate, and its first value to the callback.
	 */
	public void notifyProgress(Progress... values) {
		onProgressUpdate(values);
		if (callback != null) {
			// Only the first value reaches the callback, so progress must be published with at
			// least one value.
			callback.onUpdateProgress(values[0]);
		}
	}
	
	public void onProgressUpdate(Progress... values) {
		
	}
	
	public void notifyPreExecute() {
		if (callback != null) {
			callback.onPreExecute();
		}
	}
	
	public void onPostExecute(Result result) {
		
	}
	public void onCancelled() {
		
	}

	public abstract Result doInBackground(Params... params);
	
	/**
	 * Only a PENDING task may start. The callback's onPreExecute runs on the caller's thread
	 * before the worker thread starts.
	 */
	public final void execute(Params... params) {
		switch (status) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task:"
						+ " the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task:"
						+ " the task has already been executed "
						+ "(a task can be executed only once)");
		}

		status = Status.RUNNING;
		this.notifyPreExecute();
		this.params = params;
		new Thread(new WorkerRunnable()).start();
	}
	
	/**
	 * The argument is not used, and the running work is not interrupted.
	 */
	public final void cancel(boolean mayInterruptIfRunning) {
		cancelled.set(true);
	}
	
	/**
	 * Performs the same checks as execute but runs doInBackground on the calling thread; finish is
	 * still reached through the handler rather than called directly.
	 */
	public final void executeSync(Params... params) {
		switch (status) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task:"
						+ " the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task:"
						+ " the task has already been executed "
						+ "(a task can be executed only once)");
		}

		status = Status.RUNNING;
		this.notifyPreExecute();
		this.params = params;
		postResult(doInBackground(params));
	}

	/**
	 * Queues a finish message for the handler and returns the same result unchanged.
	 */
	public final Result postResult(Result result) {
		@SuppressWarnings("unchecked")
		Message message = handler.obtainMessage(MSG_TYPE_FINISH,new TaskResult<Result>(this, result));
		message.sendToTarget();
		return result;
	}

	public static <Data> Data publishAndReturn(AsyncTask2 task, Data data) {
		task.postResult(data);
		return data;
	}

	public final void publishProgress(Progress... values) {
		// Progress published after cancel is dropped here rather than queued.
		if (!isCancelled()) {
			@SuppressWarnings("unchecked")
			Message message = handler.obtainMessage(MSG_TYPE_UPDATE_PROGRESS,new TaskResult<Progress>(this, values));
			message.sendToTarget();
		}
	}
	
	public final Status getStatus() {
		return status;
	}

	public void setCallback(AsyncCallback callback) {
		this.callback = callback;
	}
	
	public final boolean isCancelled() {
		return cancelled.get();
	}
	
	public final boolean isFinished() {
		return status == Status.FINISHED;
	}
}
