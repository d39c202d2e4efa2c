/*
 * Background task that parses the hot-books catalog list into OpdsFeed objects, publishes each one
 * to the listener, and then reports the parser's success flag.
 */
package app.opds.task;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.api.ApiUrls;
import app.opds.model.OpdsFeed;
import app.opds.OpdsParser;

import java.util.ArrayList;
import java.util.List;

public class OpdsListLoadTask extends AsyncTask2<Void, OpdsFeed, Boolean> {

	public AsyncCallback listener;

	public OpdsListLoadTask(AsyncCallback l) {
		this.listener = l;
	}

	@Override
	public void notifyPreExecute() {
		if (listener != null)
			listener.onPreExecute();
	}

	@Override
	public Boolean doInBackground(Void... params) {

		List<OpdsFeed> catalogs = new ArrayList<OpdsFeed>();
		boolean ok = OpdsParser.parseCatalogList(ApiUrls.hotBooksUrl(),catalogs);
		
		// Feeds are published only when parsing succeeds, so on failure the listener gets no
		// progress and receives false, even if some feeds were added.
		if( ok && catalogs.size() > 0) {
			for (OpdsFeed opdsFeed : catalogs) {
				publishProgress(opdsFeed);
			}
		}

		return ok;
	}

	@Override
	public void notifyProgress(OpdsFeed... values) {
		if (isCancelled())
			return;

		if (listener != null)
			listener.onUpdateProgress(values[0]);
	}

	/** {@inheritDoc} */
	@Override
	public void notifyResult(Boolean result) {
		super.notifyResult(result);

		if (listener != null)
		    listener.onPostExecute(result);
	}
}
