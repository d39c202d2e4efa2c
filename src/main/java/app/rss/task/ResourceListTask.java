/*
 * Parses a page of resources of a given type from a URL and publishes each resource to the
 * callback. Before publishing, it marks channels and web apps by whether the collections store has
 * a matching entry for the logged-in user. The parameters are the URL followed by the resource
 * type as a decimal string. The callback's final result is a page state holding the parser's total
 * and the number of items parsed. setChannelSource is optional; without it, items are published
 * unmarked.
 */
package app.rss.task;

import android.content.Context;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.collections.db.CollectionsDao;
import app.document.bridge.PageState;
import app.login.UserPreferences;
import app.util.ApiResponseParser;

import com.gartetor.document.IResourceInfo;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.WebAppInfo;

import java.util.ArrayList;
import java.util.List;

public class ResourceListTask extends AsyncTask2<String, IResourceInfo, Void> {

	public Context context;
	public CollectionsDao channelSource;
	public AsyncCallback listener;
	public int total;
	public PageState pageResult;

	public ResourceListTask(Context context) {
		this.context = context;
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
		// params[1] must be present and numeric; otherwise Integer.parseInt throws
		// NumberFormatException.
		int resourceType = Integer.parseInt(params[1]);

		List<IResourceInfo> list = new ArrayList<IResourceInfo>();
		total = ApiResponseParser.parseResourceChannels(url, list, resourceType);
		pageResult = new PageState();
		// The parser's return value goes into count and the size of the parsed list into total;
		// for example, a parser total of 57 with 20 items parsed gives count 57 and total 20.
		pageResult.setCount(total);
		pageResult.setTotal(list.size());

		String username = UserPreferences.getUsername(context);
		int puid = UserPreferences.getSchoolId(context);

		for (int i = 0; i < list.size(); ++i) {
			IResourceInfo info = list.get(i);
			if (channelSource != null) {
				// Channels are matched on author and flagged through their count, while web apps
				// are matched on title and flagged through their weight. Other resource types are
				// published without a flag.
				if (info instanceof RssChannelInfo) {
					RssChannelInfo channelInfo = (RssChannelInfo) info;
					if (channelSource.getCollection(channelInfo.getAuthor(), puid, username) != null) {
						channelInfo.setCount(2);
					} else {
						channelInfo.setCount(0);
					}
				} else if (info instanceof WebAppInfo) {
					WebAppInfo channelInfo = (WebAppInfo) info;
					if (channelSource.getCollection(channelInfo.getTitle(), puid, username) != null) {
						channelInfo.setWeight(2);
					} else {
						channelInfo.setWeight(0);
					}
				}
			}

			publishProgress(info);
		}

		return null;
	}

	@Override
	public void onProgressUpdate(IResourceInfo... values) {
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
			listener.onPostExecute(pageResult);
		}

		listener = null;
	}

	@Override
	public void setCallback(AsyncCallback listener) {
		this.listener = listener;
	}

	public void setChannelSource(CollectionsDao collectionSource) {
		this.channelSource = collectionSource;
	}

}
