/*
 * Fetches a video resource list from the URL in the first parameter and converts each resource
 * into channel info. It flags each channel by whether the collections store finds a matching entry
 * for the logged-in user, then publishes the channels one at a time. On completion the callback
 * gets the parser's page state rather than the Boolean result. The callback and channel source
 * come from setCallback and setChannelSource; with no channel source, items keep the count the
 * converter gave them.
 */
package app.rss.task;

import android.content.Context;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.collections.db.CollectionsDao;
import app.document.bridge.DocumentConverter;
import app.document.bridge.PageState;
import app.document.bridge.ResourceInfo;
import app.login.UserPreferences;
import app.util.ApiResponseParser;

import com.gartetor.document.RssChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class ChannelSearchTask extends AsyncTask2<String, RssChannelInfo, Boolean> {
	
	public Context context;
	public AsyncCallback listener;
	public CollectionsDao channelSource;
	public PageState pageResult;

	public ChannelSearchTask(Context context) {
		this.context = context;
	}
	
	@Override
	public void notifyPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	@Override
	public Boolean doInBackground(String... params) {
		List<RssChannelInfo> list = new ArrayList<RssChannelInfo>();
		ArrayList<ResourceInfo> videoList = new ArrayList<ResourceInfo>();
		// parseVideoList fills videoList and returns the page state; null means failure, so the
		// task returns false and the callback's final result is null.
		pageResult = ApiResponseParser.parseVideoList(params[0], videoList);
		if(pageResult == null) {
			return false;
		}
		
		pageResult.setTotal(20);
		
		convertChannels(videoList, list);
		
		if (list.size() > 0) {
			String username = UserPreferences.getUsername(context);
			int puid = UserPreferences.getSchoolId(context);
			// The lookup uses the author together with the username and school id read once above
			// the loop; the result overwrites any count set by the converter.
			for (RssChannelInfo item : list) {
				if (channelSource != null) {
					if (channelSource.getCollection(item.getAuthor(), puid, username) != null) {
						item.setCount(2);
					} else {
						item.setCount(0);
					}
				}

				publishProgress(item);
			}
		}
		
		return true;
	}
	
	/**
	 * Keeps the source order, with one converted entry per resource.
	 */
	public final void convertChannels(List<ResourceInfo> srcList, List<RssChannelInfo> dstList) {
		for (ResourceInfo src : srcList) {
			RssChannelInfo dst = DocumentConverter.toChannelInfo(src);
			dstList.add(dst);
		}
	}

	@Override
	public void onProgressUpdate(RssChannelInfo... values) {
		if (isCancelled()) {
			return;
		}

		if (listener != null) {
			listener.onUpdateProgress(values[0]);
		}
	}

	@Override
	public void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (listener != null) {
			listener.onPostExecute(pageResult);
		}

		// Clearing listener and context after delivery stops the finished task from holding either
		// one.
		listener = null;
		context = null;
	}

	@Override
	public void setCallback(AsyncCallback listener) {
		this.listener = listener;
	}
	
	public void setChannelSource(CollectionsDao collectionSource) {
		this.channelSource = collectionSource;
	}

}
