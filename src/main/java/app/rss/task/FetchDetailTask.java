/*
 * Looks up a book's details in the background from title, author, info, publisher and an optional
 * referer, then passes the parsed item to a one-shot callback.
 */
package app.rss.task;

import app.ApiUrls;
import app.asynctask.AsyncCallback;
import app.asynctask.AsyncCallbackAdapter;
import app.asynctask.AsyncTask2;
import app.document.bridge.SelectableItem;
import app.util.ApiResponseParser;
import app.util.NetworkUtils;

public class FetchDetailTask extends AsyncTask2<String, Void, SelectableItem> {

	public AsyncCallback listener;
	
	@Override
	public SelectableItem doInBackground(String... params) {
		String title = params[0];
		String author = params[1];
		String info = params[2];
		String publisher = params[3];
		String urlReferer = params[4];
		String apiUrl;
		// A null referer selects perfectUrl. Otherwise perfectWithCodeUrl takes the raw referer
		// first, followed by the same four encoded fields in the order author, publisher, title,
		// info.
		if (urlReferer == null) {
			apiUrl = String.format(ApiUrls.perfectUrl, NetworkUtils.encodeParam(author), 
				NetworkUtils.encodeParam(publisher), NetworkUtils.encodeParam(title), 
				NetworkUtils.encodeParam(info));
		} else {
			apiUrl = String.format(ApiUrls.perfectWithCodeUrl, urlReferer, 
			NetworkUtils.encodeParam(author), NetworkUtils.encodeParam(publisher), 
			NetworkUtils.encodeParam(title), NetworkUtils.encodeParam(info));
		}
		return ApiResponseParser.parseSimpleResult(apiUrl);
	}

	@Override
	public void onPostExecute(SelectableItem result) {
		super.onPostExecute(result);
		if(listener != null)listener.onPostExecute(result);
		// Cleared so the callback fires only once.
		listener = null;
	}
	
	public void setListener(AsyncCallbackAdapter listener) {
		this.listener = listener;
	}

}
