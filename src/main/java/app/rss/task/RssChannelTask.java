/*
 * Loads an RSS channel list from the URL passed as the first parameter and converts each parsed
 * NPChannelInfo into an RssChannelInfo. It marks whether the user already has each channel in
 * collections. Progress goes two ways: an optional Handler gets message 2 at the start and message
 * 1 with the PageState at the end, while the callback gets each channel and then the whole list.
 * setCache and setHandler only take effect when they are called before the background work starts.
 */
package app.rss.task;

import android.content.Context;
import android.os.Handler;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.collections.db.CollectionsDao;
import app.document.bridge.DocumentConverter;
import app.document.bridge.PageState;
import app.image.loader.ImageLoaderManager;
import app.login.UserPreferences;
import app.util.ApiResponseParser;

import com.gartetor.document.NPChannelInfo;
import com.gartetor.document.RssChannelInfo;

import java.util.ArrayList;
import java.util.List;

import app.base.util.Logger;

/**
 * 描述: RSS频道异步
 */
public class RssChannelTask extends AsyncTask2<String, RssChannelInfo, List<RssChannelInfo>> {
	public static final String TAG = "x";
	public Context context;
	public AsyncCallback callback5;
	public Handler handler2;
	public PageState channelData;
	public CollectionsDao cache;
	
	public ImageLoaderManager manager = ImageLoaderManager.getInstance();
	
	public RssChannelTask(Context context, AsyncCallback callback) {
		this.context = context;
		this.callback5 = callback;
	}
	
	@Override
	public void notifyPreExecute() {
		super.notifyPreExecute();
		callback5.onPreExecute();
	}

	public CollectionsDao getCache() {
		return cache;
	}
	
	/**
	 * Count becomes 2 when a collection entry exists for the channel's author, school and user,
	 * otherwise 0; without a cache the count is left unchanged.
	 */
	public void updateStatus(int schoolId, String uid, RssChannelInfo info) {
		CollectionsDao c = getCache();
		if (c == null) return;
		
		Object collection = c.getCollection(info.getAuthor(), schoolId, uid);
		if (collection != null) {
			info.setCount(2);
		} else {
			info.setCount(0);
		}
	}
	
	
	@Override
	public void onPostExecute(List<RssChannelInfo> result) {
		super.onPostExecute(result);
		callback5.onPostExecute(result);
	}
	
	@Override
	public void onProgressUpdate(RssChannelInfo... values) {
		super.onProgressUpdate(values);
		callback5.onUpdateProgress(values[0]);
	}
	
	public final void convertChannels(List<NPChannelInfo> npChannels, List<RssChannelInfo> channels) {
		for (NPChannelInfo npChannel : npChannels) {
			RssChannelInfo channel = DocumentConverter.toChannelInfo(npChannel);
			channels.add(channel);
		}
	}
	public void setCache(CollectionsDao cache) {
		this.cache = cache;
	}
	public void setHandler(Handler handler) {
		this.handler2 = handler;
	}
	@Override
	public List<RssChannelInfo> doInBackground(String... params) {
		if (handler2 != null) {
			handler2.obtainMessage(2).sendToTarget();
		}
		
		List<RssChannelInfo> result = new ArrayList<RssChannelInfo>();
		ArrayList<NPChannelInfo> channels = new ArrayList<NPChannelInfo>();
		channelData = ApiResponseParser.parseChannelList(params[0], channels);
		// With no page data, the callback receives null and the handler never gets message 1.
		if (channelData == null) {
			Logger.debug(TAG, "has no data");
			return null;
		}
		this.convertChannels(channels, result);
		
		if (result.size() > 0) {
			int schoolId = UserPreferences.getSchoolId(context);
			// The collection lookup uses the username, not the uid, as the user key.
			String uid = UserPreferences.getUsername(context);
			for (RssChannelInfo c : result) {
				updateStatus(schoolId,uid,c);
				// Each channel is published after its status is set, so listeners see the final
				// count.
				publishProgress(c);
			}
		}
		
		if (handler2 != null) {
			handler2.obtainMessage(1, channelData).sendToTarget();
		}
		
		return result;
	}
	
}
