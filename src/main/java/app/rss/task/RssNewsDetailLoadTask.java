/*
 * Loads the full detail of one news item, preferring local copies. doInBackground first calls
 * findLocalDetail, which checks favorites and then the site store. On a miss it fetches the
 * article address, builds the detail and saves it to the site store. setSiteStore and
 * setFavoriteStore must be called before execute for the local lookup and the caching to happen.
 */
package app.rss.task;

import android.content.Context;

import app.base.util.Logger;
import app.download.util.StringUtils;
import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.document.bridge.DocumentConverter;
import app.collections.db.FavoriteStore;
import app.collections.db.SiteNewsDao;
import app.util.ApiResponseParser;

import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.document.RssFavoriteInfo;
import com.gartetor.document.RssNewsDetailInfo;
import com.gartetor.document.RssSiteInfo;

import org.json.JSONException;

public class RssNewsDetailLoadTask extends
		AsyncTask2<RssChannelItemInfo, RssNewsDetailInfo, RssNewsDetailInfo> {
	public AsyncCallback listener = null;
	public SiteNewsDao siteStore;
	public FavoriteStore favoriteStore;
	public boolean cacheHit = false;
	/**
	 * When this is false, findLocalDetail returns null at once and every run goes to the network.
	 */
	public boolean localLookupEnabled = true;
	public final String tag = RssNewsDetailLoadTask.class.getSimpleName();

	public RssNewsDetailLoadTask(Context context) {
	}

	public void setLocalLookupEnabled(boolean enabled) {
		localLookupEnabled = enabled;
	}

	@Override
	public void notifyPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	@Override
	public RssNewsDetailInfo doInBackground(RssChannelItemInfo... params) {
		RssChannelItemInfo channelItem = params[0];
		RssNewsDetailInfo detailInfo = findLocalDetail(channelItem);
		if (detailInfo != null) {
			// A local hit skips both the network fetch and the site-store write.
			detailInfo.setCount(channelItem.getCount());
			return detailInfo;
		}

		String detailUrl = channelItem.getArticle();
		if (StringUtils.isBlank(detailUrl)) {
			// Items whose count is 2 use the cover-aware fetch. A JSON error returns null, and so
			// does an article that is still blank after the fetch.
			if (channelItem.getCount() == 2) {
				try {
					if (ApiResponseParser.fetchNewsDetailWithCover(channelItem)) {
						detailUrl = channelItem.getArticle();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			} else {
				try {
					if (ApiResponseParser.fetchNewsDetail(channelItem)) {
						detailUrl = channelItem.getArticle();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
		}

		if (StringUtils.isBlank(detailUrl)) {
			return null;
		}

		Logger.info(tag, "article load url:" + detailUrl);
		RssNewsDetailInfo newsDetailInfo = ApiResponseParser.buildNewsDetail(channelItem, detailUrl);
		if (siteStore != null ) {
			RssSiteInfo siteInfo = DocumentConverter.toSiteInfo(newsDetailInfo);
			siteStore.save(siteInfo);
		}
		return newsDetailInfo;
	}

	@Override
	public void onProgressUpdate(RssNewsDetailInfo... values) {
		// doInBackground publishes nothing, so there is no progress to handle.
		if (isCancelled())
			return;
	}

	@Override
	public void onPostExecute(RssNewsDetailInfo result) {
		super.onPostExecute(result);
		if (listener != null) {
			// A result with blank content is reported as null, so callers treat an empty detail
			// like a failure.
			if(result == null || StringUtils.isBlank(result.getContent())){
				listener.onPostExecute(null);
			} else {
				listener.onPostExecute(result);
			}
		}
		// Cleared so the callback fires only once.
		listener = null;
	}

	@Override
	public void setCallback(AsyncCallback callback) {
		this.listener = callback;
	}

	public void setSiteStore(SiteNewsDao siteStore) {
		this.siteStore = siteStore;
	}

	public void setFavoriteStore(FavoriteStore favoriteStore) {
		this.favoriteStore = favoriteStore;
	}

	public final RssNewsDetailInfo findLocalDetail(RssChannelItemInfo item) {
		if (!localLookupEnabled) {
			return null;
		}
		RssNewsDetailInfo newsDetailInfo = null;
		// Favorites take priority over the site store. A favorite copy is marked read and a site
		// copy unread, and both lookups use the item's pubDate value as the key.
		if (favoriteStore != null) {
			RssFavoriteInfo favoriteInfo = favoriteStore.findByNewsId(item.getPubDate());
			if (favoriteInfo != null) {
				newsDetailInfo = DocumentConverter.toNewsDetailInfo(favoriteInfo);
				newsDetailInfo.setRead(true);
				return newsDetailInfo;
			}
		}
		if (siteStore != null) {
			RssSiteInfo siteInfo = siteStore.queryById(item.getPubDate());
			newsDetailInfo = DocumentConverter.toNewsDetailInfo(siteInfo);
			if (newsDetailInfo != null) {
				// The author comes from the requesting item, not from the stored record.
				newsDetailInfo.setAuthor(item.getAuthor());
				// Type 0 entries with a blank body are a miss. Other types with a blank body
				// also fall through to null.
				if (newsDetailInfo.getResourceType() == 0) {
					if (StringUtils.isBlank(newsDetailInfo.getDigest())) {
						return null;
					}
					newsDetailInfo.setRead(false);
					return newsDetailInfo;
				}
				if (!StringUtils.isBlank(newsDetailInfo.getDigest())) {
					newsDetailInfo.setRead(false);
					return newsDetailInfo;
				}
			}
		}
		return null;
	}
}
