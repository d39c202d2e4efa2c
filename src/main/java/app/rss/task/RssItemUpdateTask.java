/*
 * Downloads the articles of a news list in the background, saving each new one to the site store
 * and reporting progress. For each parsed item, doInBackground publishes the item. When the store
 * has no article for it, it fetches and builds the detail, publishes it, saves it, and publishes a
 * percentage. setStopRequested can end a run between items. The result is true only when at least
 * one article was downloaded.
 */
package app.rss.task;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.document.bridge.DocumentConverter;
import app.collections.db.SiteNewsDao;
import app.util.ApiResponseParser;
import app.download.util.StringUtils;

import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.document.RssNewsDetailInfo;
import com.gartetor.document.RssSiteInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class RssItemUpdateTask extends AsyncTask2<String, Object, Boolean> {

	public AsyncCallback listener = null;
	public SiteNewsDao siteStore;

	/**
	 * Checked before parsing and before each item. A stop publishes -1 and returns false.
	 */
	public boolean stopRequested = false;
	public boolean finished = false;
	public boolean forceUpdate = false;

	public RssItemUpdateTask(SiteNewsDao siteStore) {
		this.siteStore = siteStore;
	}

	public void setForceUpdate(boolean b) {
		forceUpdate = b;
	}

	@Override
	public void onProgressUpdate(Object... values) {
		if (listener != null) {
			listener.onUpdateProgress(values[0]);
		}
	}

	@Override
	public void notifyPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public boolean isStopRequested() {
		return stopRequested;
	}

	@Override
	public Boolean doInBackground(String... params1) {
		if (stopRequested) {
			publishProgress(-1);
			return false;
		}

		String json = params1[0];
		// params1[1] must parse as an int. Category 2 reads the list with parseNewsList and any
		// other value with parseRecentNews, and the two branches are otherwise the same.
		int category = Integer.parseInt(params1[1]);
		if (category == 2) {
			List<RssChannelItemInfo> channelItems = new ArrayList<RssChannelItemInfo>();
			ApiResponseParser.parseNewsList(json, channelItems);

			int retVal = channelItems.size();
			int count = 0;
			for (RssChannelItemInfo item : channelItems) {
				if (stopRequested) {
					publishProgress(-1);
					return false;
				}
				publishProgress(item);
				RssSiteInfo siteInfo = siteStore.queryById(item.getPubDate());
				// An item counts as already downloaded when the store holds a record under its
				// pubDate value with a non-null article.
				if (siteInfo == null || siteInfo.getArticle() == null) {
					String article = item.getArticle();
					if (StringUtils.isBlank(article)) {
						// Items whose count is 2 are fetched with their cover. A JSON error or a
						// still-blank article ends the whole run with false, not just this item.
						if (item.getCount() == 2) {
							try {
								if(ApiResponseParser.fetchNewsDetailWithCover(item)){
									article = item.getArticle();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								return false;
							}
						} else {
							try {
								if(ApiResponseParser.fetchNewsDetail(item)){
									article = item.getArticle();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								return false;
							}
						}
					}
					if (StringUtils.isBlank(article)) {
						return false;
					}
					RssNewsDetailInfo detail = ApiResponseParser.buildNewsDetail(item, article);
					publishProgress(detail);
					if (siteStore != null) {
						RssSiteInfo siteInfo1 = DocumentConverter.toSiteInfo(detail);
						siteStore.save(siteInfo1);
					}
					count++;
					// retVal counts the items that still need a download, so the percentage
					// reaches 100 on the last new item. Example: with four items, the first is
					// stored (retVal 3, nothing published) and the next is new (count 1, 33
					// percent).
					publishProgress(count * 100 / retVal);
				} else {
					retVal--;
					// Downloaded plus skipped items never exceed the list size, so retVal is at
					// least count here and never zero.
					if (count > 0) {
						publishProgress(count * 100 / retVal);
					}
				}
			}
			// With nothing downloaded, 100 is still published so listeners see the run end.
			if (count == 0) {
				publishProgress(100);
				return false;
			}
			return true;
		} else {
			List<RssChannelItemInfo> channelItems = new ArrayList<RssChannelItemInfo>();
			ApiResponseParser.parseRecentNews(json, channelItems);

			int retVal = channelItems.size();
			int count = 0;
			for (RssChannelItemInfo item : channelItems) {
				if (stopRequested) {
					publishProgress(-1);
					return false;
				}
				publishProgress(item);
				RssSiteInfo siteInfo = siteStore.queryById(item.getPubDate());
				if (siteInfo == null || siteInfo.getArticle() == null) {
					String article  = item.getArticle();
					if (StringUtils.isBlank(article)) {
						if (item.getCount() == 2) {
							try {
								if(ApiResponseParser.fetchNewsDetailWithCover(item)){
									article = item.getArticle();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								return false;
							}
						} else {
							try {
								if(ApiResponseParser.fetchNewsDetail(item)){
									article = item.getArticle();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								return false;
							}
						}
					}
					if (StringUtils.isBlank(article)) {
						return false;
					}
					RssNewsDetailInfo detail = ApiResponseParser.buildNewsDetail(item, article);
					publishProgress(detail);
					if (siteStore != null) {
						RssSiteInfo siteInfo1 = DocumentConverter.toSiteInfo(detail);
						siteStore.save(siteInfo1);
					}

					count++;
					publishProgress(count * 100 / retVal);
				} else {
					retVal--;
					if (count > 0) {
						publishProgress(count * 100 / retVal);
					}
				}
			}
			if (count == 0) {
				publishProgress(100);
				return false;
			}
			return true;
		}
	}

	public void setStopRequested(boolean stopRequested) {
		this.stopRequested = stopRequested;
	}

	@Override
	public void setCallback(AsyncCallback callback) {
		this.listener = callback;
	}

	@Override
	public void onPostExecute(Boolean result) {
		if (listener != null) {
			listener.onPostExecute(result);
		}
        // Cleared so the callback fires only once.
        listener = null;
	}

}
