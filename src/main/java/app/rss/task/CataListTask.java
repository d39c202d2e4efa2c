/*
 * Parses a category list from the URL in the first parameter and streams each category to the
 * callback, one per progress update, then signals completion with a null result. The callback
 * comes from setCallback, and the constructor does not keep its context.
 */
package app.rss.task;

import android.content.Context;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.util.ApiResponseParser;

import com.gartetor.document.RssCataInfo;

import java.util.ArrayList;
import java.util.List;

public class CataListTask extends AsyncTask2<String, RssCataInfo, Void> {

	public AsyncCallback listener;

	public CataListTask(Context context) {
	}

	@Override
	public void notifyPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	@Override
	public Void doInBackground(String... params) {
		String url = params[0];

		// A null URL skips parsing, so nothing is published and the callback sees only the
		// pre-execute and post-execute calls.
		if (url == null) {
			return null;
		}

		List<RssCataInfo> list = new ArrayList<RssCataInfo>();

		ApiResponseParser.parseCataList(url, list);

		for (RssCataInfo info : list) {
			publishProgress(info);
		}

		return null;
	}

	@Override
	public void onProgressUpdate(RssCataInfo... values) {
		if (isCancelled()) {
			return;
		}

		if (listener != null) {
			listener.onUpdateProgress(values[0]);
		}
	}

	@Override
	public void onPostExecute(Void result) {
		super.onPostExecute(result);

		if (listener != null) {
			listener.onPostExecute(result);
		}

		// The listener is dropped after completion, so the finished task holds no reference to it.
		listener = null;
	}

	@Override
	public void setCallback(AsyncCallback listener) {
		this.listener = listener;
	}

}
