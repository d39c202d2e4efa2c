/*
 * Downloads a channel cover image to a local path. The parameters are the channel id, the
 * destination path and the channel URL. When the URL starts with http it is downloaded directly;
 * otherwise the cover link is first looked up through the channel cover API using the id.
 */
package app.rss.task;

import app.ApiUrls;
import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.document.bridge.ResourceLink;
import app.util.ApiResponseParser;
import app.util.NetworkUtils;

import android.os.Looper;

public class ResourceUrlTask extends AsyncTask2<String, Void, Void> {

	public AsyncCallback listener;

	@Override
	public Void doInBackground(String... params) {
		String channelId = params[0];
		String channelCoverPath = params[1];
		String channelUrl = params[2];

		if (channelUrl != null && channelUrl.startsWith("http")
				&& !channelUrl.equals("")) {
			// Looper.prepare throws if the thread already has a Looper, so it is called only when
			// none exists.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
		} else {
			String getCoverUrl = String.format(ApiUrls.channelCoverUrl,
					channelId);
			ResourceLink channelLink = ApiResponseParser
					.parseCoverInfo(getCoverUrl);
			// If the lookup returns no cover link, the task ends without downloading.
			if (channelLink == null) {
				return null;
			}

			channelUrl = channelLink.getUrl();
		}

		if (channelUrl == null) {
			return null;
		}

		NetworkUtils.downloadFile(channelUrl, channelCoverPath);

		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onPostExecute(result);
		}

		listener = null;
	}

	@Override
	public void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
		if (listener != null) {
			// Progress values are Void, so the whole array is forwarded rather than a single
			// element.
			listener.onUpdateProgress(values);
		}
	}

	@Override
	public void setCallback(AsyncCallback listener) {
		this.listener = listener;
	}

}
