/*
 * Fetches an audio list from the URL in the first parameter and converts each entry into channel
 * info. It marks each channel by whether the collections store holds a matching entry for the
 * logged-in user, then publishes the channels one by one. On completion the callback receives the
 * page state returned by the parser, not the Boolean result. setCallback and setChannelSource are
 * called before execution; without a channel source, items are published with the count the
 * converter gave them.
 */
package app.rss.task;

import android.content.Context;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.collections.db.CollectionsDao;
import app.document.bridge.DocumentConverter;
import app.document.bridge.PageState;
import app.login.UserPreferences;
import app.util.ApiResponseParser;

import app.bookimport.AudioInfo;

import com.gartetor.document.RssChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class ChannelInfoTask extends AsyncTask2<String, RssChannelInfo, Boolean> {
	
	public Context context;
	public AsyncCallback listener;
	public CollectionsDao channelSource;
	public PageState pageResult;
	
	
	public ChannelInfoTask(Context context) {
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
		ArrayList<AudioInfo> audioList = new ArrayList<AudioInfo>();
		// A null page state means the parse failed: the task returns false, and the callback later
		// receives null.
		pageResult = ApiResponseParser.parseAudioList(params[0], audioList);
		if(pageResult == null) {
			return false;
		}
		
		pageResult.setTotal(20);
		
		convertChannels(audioList, list);
		
		if (list.size() > 0) {
			// Username and school id are read once before the loop and reused for every collection
			// lookup, which is keyed by the item's author.
			String username = UserPreferences.getUsername(context);
			int puid = UserPreferences.getSchoolId(context);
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
	 * Converts each source entry with DocumentConverter and appends it to dstList in the same
	 * order.
	 */
	public final void convertChannels(List<AudioInfo> srcList, List<RssChannelInfo> dstList) {
		for (AudioInfo src : srcList) {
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

		// Both references are cleared after delivery, so the finished task holds neither the
		// callback nor the context.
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
