/*
 * Fetches a list of named entries from the URL in params[0]. It sends each parsed entry to the
 * callback as progress and returns a status code at the end.
 */
package app.rss.task;

import android.content.Context;

import app.video.util.ErrorLogger;
import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.util.ApiResponseParser;
import app.util.NetworkUtils;
import app.download.util.StringUtils;

import com.gartetor.document.NamedInfo;

import java.util.ArrayList;
import java.util.List;

public class NamedInfoLoadTask extends AsyncTask2 {
	public AsyncCallback listener = null;
	public Context context;

	public NamedInfoLoadTask(Context context) {
		this.context = context;
	}

	@Override
	public void setCallback(AsyncCallback callback) {
		this.listener = callback;
	}

	@Override
	public void onPostExecute(Object result) {
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}

	@Override
	public void onProgressUpdate(Object... values) {
		// Null progress values are not forwarded.
		if (listener != null && values[0] != null) {
			listener.onUpdateProgress(values[0]);
		}
	}

	@Override
	public Object doInBackground(Object... params) {
		int syncResult = 0;
		String apiUrl = (String) params[0];
		// The result is 2 when the network is unavailable, 0 when the response is blank, and
		// otherwise whatever parseSchoolList returns.
		if (NetworkUtils.isNetworkAvailable(context)) {
			String schoolsJson = NetworkUtils.fetchResponse(apiUrl);
			if (!StringUtils.isBlank(schoolsJson)) {
				List<NamedInfo> namedInfos = new ArrayList<NamedInfo>();
				syncResult = ApiResponseParser.parseSchoolList(schoolsJson, namedInfos);
				for (NamedInfo namedInfo : namedInfos) {
					// Entries are published and logged one at a time, so the callback receives
					// each one before the final status.
					publishProgress(namedInfo);
					ErrorLogger.logDefault(namedInfo.toString());
				}
			}
		} else {
			syncResult = 2;
		}
		return syncResult;
	}

}
