/*
 * Extracts a message string from API response text in the background and delivers it to the
 * callback, which is cleared afterwards.
 */
package app.rss.task;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.util.ApiResponseParser;

public class UrlLoadTask extends AsyncTask2<String, Void, String>{
	
	public AsyncCallback listener = null;
	
	@Override
	public void notifyPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}
	
	@Override
	public String doInBackground(String... params) {
		
		// The parameter is response text that has already been fetched; no network request is made
		// here.
		String responseText = params[0];		
	
		String resultUrl = ApiResponseParser.parseMessage(responseText);
		
		return resultUrl;
	}
	
	
	@Override
	public void onPostExecute(String result) {
		if (listener != null) {
			listener.onPostExecute(result);
		}
		listener = null;
	}
	
	@Override
	public void setCallback(AsyncCallback listener) {
		this.listener = listener;
	}

}
