/*
 * Hands its string parameter to ApiResponseParser.parseResultCode in the background and delivers
 * the integer code to the callback.
 */
package app.rss.task;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.util.ApiResponseParser;

public class ResultCodeTask extends AsyncTask2<String, Void, Integer> {
	public AsyncCallback listener;

	@Override
	public Integer doInBackground(String... params) {
		String url = params[0];
		
		// A null input yields 0 without parsing.
		if(url == null)
			return 0;

		int result = ApiResponseParser.parseResultCode(url);

		return result;
	}

	@Override
	public void onPostExecute(Integer result) {
		if (listener != null)
			listener.onPostExecute(result);
		
		listener = null;
	}

	@Override
	public void setCallback(AsyncCallback listener) {
		this.listener = listener;
	}

}
