/*
 * Fetches the text at a URL in the background and passes the response to the listener given to the
 * constructor.
 */
package app.rss.task;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.util.NetworkUtils;

public class TextFetchTask extends AsyncTask2<String, Void, String>{

	public AsyncCallback listener;

	public TextFetchTask(AsyncCallback listener){
		this.listener = listener;
	}
	
	@Override
	public void notifyPreExecute() {
		super.notifyPreExecute();
	}

	@Override
	public String doInBackground(String... params) {

		String url = params[0];
		String responseText = NetworkUtils.fetchResponse(url);

		return responseText;
	}

	@Override
	public void onPostExecute(String result) {
		super.onPostExecute(result);
		
		// Called without a null check, so the constructor's listener must not be null.
		listener.onPostExecute(result);
	}

}
