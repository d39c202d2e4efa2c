/*
 * Background task that parses RSS catalog entries from the URL given as the first argument. It
 * publishes each entry to the listener as progress and returns how many were found.
 */
package app.opds.task;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.opds.OpdsParser;
import app.util.AppLog;

import com.gartetor.bookstore.document.RssCataInfo;

import java.util.List;

public class RssCatalogLoadTask extends AsyncTask2<String, RssCataInfo, Integer> {

	public final static String TAG = "e";
	public AsyncCallback listener;
	
	public RssCatalogLoadTask(AsyncCallback l) {
		this.listener = l;
	}

	@Override
	public void notifyPreExecute() {
		if (listener != null)
			listener.onPreExecute();
	}

	@Override
	public Integer doInBackground(String... params) {
		String url = params[0];
		AppLog.debug(TAG,""+url);
		
		// The parser may return null, which is reported as 0 rather than an error.
		List<RssCataInfo> xmls = OpdsParser.parseRssCatalogs(url);
		
		if( xmls != null) {
			for(RssCataInfo rss : xmls) {
            	// Every entry is published before the count is returned, so the listener sees all
            	// entries before onPostExecute.
            	publishProgress(rss);
			}
			return xmls.size();
		}
		return 0;
	}

	@Override
	public void notifyProgress(RssCataInfo... values) {
		// Progress delivered after cancellation is dropped, though the count still reaches
		// onPostExecute through notifyResult.
		if (isCancelled())
			return;

		if (listener != null)
			listener.onUpdateProgress(values[0]);
	}

	/** {@inheritDoc} */
	@Override
	public void notifyResult(Integer result) {
        super.notifyResult(result);

		if (listener != null)
			listener.onPostExecute(result);
	}
}
