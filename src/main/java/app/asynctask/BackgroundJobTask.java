/*
 * Wraps a Job as a task with no parameters, progress or result, running it on a worker thread and
 * then notifying a one-shot listener.
 */
package app.asynctask;

/**
 * 后台任务异步执行类
 */
public class BackgroundJobTask extends AsyncTask2<Void, Void, Void> {
	
	public interface Job {
		void run();
	}
	public Job job;
	public AsyncCallback postCallback;
	
	public void setJob(Job job) {
		this.job = job;
	}
	
	public Void doInBackground(Void... params) {
		if (job != null) {
			job.run();
		}
		return null;
	}
	
	@Override
	public void notifyResult(Void result) {
		super.notifyResult(result);
		if (this.postCallback != null) {
			postCallback.onPostExecute(result);
		}
		// Clears the job and the listener after delivery, so the task stops referencing them.
		job = null;
		postCallback = null;
	}
	
	@Override
	public void setCallback(AsyncCallback callback) {
		this.postCallback = callback;
	}
}
