/*
 * Sends AsyncTask2's notifyPreExecute to an onPreExecute that subclasses can override.
 */
package app.download;

import app.asynctask.AsyncTask2;

/**
 * AsyncTask2 with an onPreExecute hook, run on the caller's thread before the work starts.
 */
public abstract class BaseUploadTask<Params, Progress, Result> extends AsyncTask2<Params, Progress, Result> {

	public void onPreExecute() {
	}

	@Override
	public void notifyPreExecute() {
		// The subclass's setup runs before the base class's own pre-execute work.
		onPreExecute();
		super.notifyPreExecute();
	}
}
