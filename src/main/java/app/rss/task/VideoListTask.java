/*
 * Parses micro video entries from the URL in the first parameter and publishes each parsed entry
 * to the callback. On completion it passes the parser's load result to the callback. The callback
 * is set through setCallback before running.
 */
package app.rss.task;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.util.ApiResponseParser;

import app.video.model.LoadResult;

import com.gartetor.document.ObriBexInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoListTask extends AsyncTask2<String, ObriBexInfo, LoadResult> {

	public AsyncCallback listener;

	@Override
	public void notifyPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	@Override
	public LoadResult doInBackground(String... params) {
		List<ObriBexInfo> list = new ArrayList<ObriBexInfo>();

		// The parser fills list and returns the result object; every entry is published before
		// that result is returned to onPostExecute.
		LoadResult result = ApiResponseParser.parseMicroVideos(params[0], list);
		for (ObriBexInfo info : list) {
			// Items are delivered through publishProgress so the listener runs on the UI thread.
			publishProgress(info);
		}

		return result;
	}

	@Override
	public void onProgressUpdate(ObriBexInfo... values) {
		// Entries that arrive after cancellation are dropped instead of being forwarded.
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
