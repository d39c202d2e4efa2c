/*
 * Fetches a news list when the device is online. Each item is stamped with resource type 1 and, if
 * it has no tag, with the tag parameter. The item is then published, and a site record is stored
 * for it unless the store already holds that site id. Connectivity is sampled in notifyPreExecute,
 * which has to run before doInBackground for the flag to be set. On completion the callback
 * receives the parser's page state, or null when offline.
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

public class RssChannelLoadTaskAlt extends AsyncTask2<String, RssChannelItemInfo, Void> {

	public Context context;
	public SiteNewsDao siteSource;
	public int pageNo = 1;
	public AsyncCallback listener;
	public PageState pageResult;
	public boolean online;

	public RssChannelLoadTaskAlt(Context context) {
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
		// A second parameter, when present, supplies the tag for untagged items; otherwise the tag
		// is empty.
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
		// parseNewsList appends items to resultList and returns the page state; with no items, the
		// method returns false before anything is published.
		pageResult = ApiResponseParser.parseNewsList(url, resultList);

		if (resultList.size() == 0) {
			return false;
		}

		for (RssChannelItemInfo channelItem : resultList) {
			// Checked before each item, so cancellation stops both publishing and site storage
			// early.
			if (isCancelled()) {
				return false;
			}
			if (StringUtils.isBlank(channelItem.getTag())) {
				channelItem.setTag(tag);
			}
			channelItem.setResourceType(1);
			publishProgress(channelItem);
			if (siteSource != null) {
				// Site records here come from toNPSiteInfo, and insertion is skipped when the
				// converted site id is already stored.
				RssSiteInfo siteInfo = DocumentConverter.toNPSiteInfo(channelItem);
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

		// Context and callback are released once the page state is delivered.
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
