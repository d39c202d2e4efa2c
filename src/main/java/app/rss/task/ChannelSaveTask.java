/*
 * Stores one channel as a collection record for the current user in the background, mapping
 * channel fields into collection fields and stamping the save time. The context and callback are
 * released after completion.
 */
package app.rss.task;

import android.content.Context;
import android.text.format.DateFormat;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.cache.CachePaths;
import app.collections.db.CollectionsDao;
import app.login.UserPreferences;

import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssCollectionsInfo;

import java.util.Date;

public class ChannelSaveTask extends AsyncTask2<RssChannelInfo, Void, Void> {

	public Context context;
	public CollectionsDao collectionDao;
	public AsyncCallback listener;

	public ChannelSaveTask(Context context, CollectionsDao collectionDao) {
		this.context = context;
		this.collectionDao = collectionDao;
	}

	@Override
	public void notifyPreExecute() {
		super.notifyPreExecute();
	}

	@Override
	public Void doInBackground(RssChannelInfo... params) {
		RssChannelInfo info = params[0];
		if(info == null)
			return null;
		
		if (collectionDao != null) {
			String fullPath = CachePaths.getRawImagePath(info.getAuthor());

			RssCollectionsInfo collect = new RssCollectionsInfo();
			collect.setAuthor(info.getAuthor());
			// Fields move across under different names: link becomes cover, category becomes
			// imageUrl, and channel id becomes title. Readers of the record must follow this
			// mapping.
			collect.setCover(info.getLink());
			collect.setImageUrl(info.getCategory());
			collect.setTitle(info.getChannelId());

			long time = System.currentTimeMillis();
			// Link holds the save day as yyyy-MM-dd, while date keeps the same instant in
			// milliseconds.
			collect.setLink(DateFormat.format("yyyy-MM-dd", new Date(time))
					.toString());
			collect.setDate(time);
			collect.setReadCount(0);

			// Status becomes the record type and picks pubDate. Status 2 and 3 use the channel
			// image, and 3 also overrides title and stores the URL in note. Any other status uses
			// the raw image cache path for the author.
			collect.setType(info.getStatus());
			if (info.getStatus() == 2) {
				collect.setPubDate(info.getImage());
			} else if (info.getStatus() == 3) {
				collect.setTitle(info.getTitle());
				collect.setPubDate(info.getImage());
				collect.setNote(info.getUrl());
			} else {
				collect.setPubDate(fullPath);
			}

			// Only status 4 carries the channel level into revision.
			if (info.getStatus() == 4) {
				collect.setRevision(info.getLevel());
			}

			String username = UserPreferences.getUsername(context);
			int level = UserPreferences.getSchoolId(context);
			collect.setSource(username);
			collect.setLevel(level);
			
			collectionDao.save(collect);
		}

		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		super.onPostExecute(result);

		if (listener != null) {
			listener.onPostExecute(result);
		}
		context = null;
		listener = null;
	}

	@Override
	public void setCallback(AsyncCallback listener) {
		this.listener = listener;
	}

}
