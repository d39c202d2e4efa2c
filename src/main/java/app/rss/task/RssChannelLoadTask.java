/*
 * Loads recent news items from a URL when the network is available and fills in a default tag for
 * untagged items. It publishes each item to the callback and records a site entry for it in the
 * site store, unless an entry with the same site id exists. The network check happens in
 * notifyPreExecute, so that call must run before doInBackground. The callback's final result is
 * the page state from the parser, which stays null when offline.
 */
package app.rss.task;

import android.content.Context;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.collections.db.SiteNewsDao;
import app.document.bridge.DocumentConverter;
import app.document.bridge.PageState;
import app.util.ApiResponseParser;
import app.util.NetworkUtils;
import app.download.util.StringUtils;

import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.document.RssSiteInfo;

import java.util.ArrayList;
import java.util.List;

public class RssChannelLoadTask extends AsyncTask2<String, RssChannelItemInfo, Void> {

	public Context context;
	public SiteNewsDao siteSource;
	public int pageNo = 1;
	public AsyncCallback listener;
	public PageState pageResult;
	public boolean online;

	public RssChannelLoadTask(Context context) {
		this.context = context;
	}

	@Override
	public void notifyPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
		online = NetworkUtils.isNetworkAvailable(context);
	}

	@Override
	public Void doInBackground(String... params) {
		String url = params[0];
		String tag = "";
		// The tag parameter is optional; when only a URL is given, the default is an empty string.
		if (params.length > 1) {
			tag = params[1];
		}

		if (online) {
			loadChannels(url, tag);
		}

		return null;
	}

	public final boolean loadChannels(String url, String tag) {
		List<RssChannelItemInfo> resultList = new ArrayList<RssChannelItemInfo>();
		// parseRecentNews fills resultList and returns the page state; an empty list ends the load
		// with false, a value doInBackground ignores.
		pageResult = ApiResponseParser.parseRecentNews(url, resultList);

		if (resultList.size() == 0) {
			return false;
		}

		for (RssChannelItemInfo channelItem : resultList) {
			// Cancellation is checked for each item, so a cancelled task stops publishing and
			// storing part way through.
			if (isCancelled()) {
				return false;
			}
			if (StringUtils.isBlank(channelItem.getTag())) {
				channelItem.setTag(tag);
			}
			channelItem.setResourceType(1);
			publishProgress(channelItem);
			if (siteSource != null) {
				RssSiteInfo siteInfo = DocumentConverter.toSiteInfo(channelItem);
				// The existence check on the site id avoids inserting a second entry for a site
				// that is already stored.
				if (!siteSource.exists(siteInfo.getSiteId())) {
					siteSource.insert(siteInfo);
				}
			}
		}

		resultList.clear();

		return true;
	}

	@Override
	public void onProgressUpdate(RssChannelItemInfo... values) {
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

		context = null;
		listener = null;
	}

	@Override
	public void setCallback(AsyncCallback listener) {
		this.listener = listener;
	}

	public void setSiteSource(SiteNewsDao collectionSource) {
		this.siteSource = collectionSource;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	
}
