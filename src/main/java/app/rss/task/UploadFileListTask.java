/*
 * Parses an upload-list response in the background, publishes each parsed file entry to the
 * callback, then delivers the overall load result.
 */
package app.rss.task;

import app.video.model.LoadResult;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.util.ApiResponseParser;

import com.elnoren.upload.entity.UploadFileInfo;

import java.util.ArrayList;
import java.util.List;

public class UploadFileListTask extends AsyncTask2<String, UploadFileInfo, LoadResult> {

	public AsyncCallback listener;

	public UploadFileListTask(AsyncCallback listener) {
		this.listener = listener;
	}

	@Override
	public void notifyPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	@Override
	public LoadResult doInBackground(String... params) {
		String responseText = params[0];

		List<UploadFileInfo> data = new ArrayList<UploadFileInfo>();

		// The parser fills data as a side effect. Entries are published one by one even when the
		// returned result is null.
		LoadResult loadResult = ApiResponseParser.parseUploadResults(
				responseText, data);

		int total = data.size();
		if (total > 0) {
			for (UploadFileInfo fileInfo : data) {
				this.publishProgress(fileInfo);
			}
		}

		return loadResult;
	}

	@Override
	public void onProgressUpdate(UploadFileInfo... data) {
		// Entries queued before a cancel are dropped here rather than delivered.
		if (this.isCancelled()) {
			return;
		}

		if (listener != null) {
			listener.onUpdateProgress(data[0]);
		}
	}

	@Override
	public void onPostExecute(LoadResult loadResult) {
		if (listener != null) {
			listener.onPostExecute(loadResult);
		}
	}
}
