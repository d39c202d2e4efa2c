/*
 * Loads the named video categories from ApiUrls.videoCatasUrl in the background and publishes each
 * parsed NamedInfo to the listener as progress. It then hands the parser's LoadResult to the
 * listener. Every listener call is skipped while no callback is set.
 */
package app.rss.task;

import app.ApiUrls;
import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.util.ApiResponseParser;
import app.util.AppLog;

import com.gartetor.document.NamedInfo;

import java.util.ArrayList;
import java.util.List;

import app.video.model.LoadResult;

public class NamedInfoTask extends AsyncTask2<Void, NamedInfo, LoadResult> {
	public static final String TAG = "z";
	public AsyncCallback listener;

	@Override
	public void notifyPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}
	

	@Override
	public LoadResult doInBackground(Void... params) {
		List<NamedInfo> results = new ArrayList<NamedInfo>();
		String url = String.format(ApiUrls.videoCatasUrl, 1,1000);
		AppLog.info(TAG, ""+url);
		// The parser fills results as a side effect, and the items are published only after
		// parsing has finished.
		LoadResult result = ApiResponseParser.parseNamedList(url, results);
		for (NamedInfo namedInfo : results) {
			publishProgress(namedInfo);
		}
		return result;
	}
	@Override
    public void onProgressUpdate(NamedInfo... values) {
        // Items that arrive after cancellation are dropped.
        if (isCancelled()) {
            return;
        }

        if (listener != null) {
            listener.onUpdateProgress(values[0]);
        }
    }
	
	@Override
	public void onPostExecute(LoadResult result) {
		super.onPostExecute(result);
		
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}
	@Override
	public void setCallback(AsyncCallback listener) {
		this.listener = listener;
	}
	
}
