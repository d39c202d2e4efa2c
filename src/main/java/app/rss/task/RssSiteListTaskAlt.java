/*
 * Pages through the site DAO. Page totals are derived from the stored site count, the sites on
 * page pageNo are converted to channel item info and published one by one, and the page state
 * reaches the callback on completion. If no site source is set, no data is read and the callback
 * receives null.
 */
package app.rss.task;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.collections.db.SiteNewsDao;
import app.document.bridge.DocumentConverter;
import app.document.bridge.PageState;

import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.document.RssSiteInfo;

import java.util.List;

public class RssSiteListTaskAlt extends AsyncTask2<String, RssChannelItemInfo, Void> {

	public SiteNewsDao siteSource;
	public AsyncCallback listener;
	public int pageNo = 1;
	public int pageSize = 20;
	public PageState pageResult;

	@Override
	public void notifyPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	public final boolean loadSites() {
		if (siteSource == null) {
			return false;
		}
		// Computed at most once per task; a pageResult that is already set keeps its values.
		if (pageResult == null) {
			int total = siteSource.count();
			// Ceiling of total / pageSize: for example, 40 sites make 2 pages and 41 make 3.
			int count = total % pageSize == 0 ? total / pageSize : total / pageSize + 1;
			pageResult = new PageState();
			pageResult.setCount(count);
			pageResult.setPage(total);
		}

		// pageNo counts from 1 here, so it is shifted down by one before the query.
		List<RssSiteInfo> siteList = siteSource.queryPage((pageNo - 1), pageSize);
		if (siteList != null && siteList.size() > 0) {
			for (RssSiteInfo siteInfo : siteList) {
				publishProgress(DocumentConverter.toChannelItemInfo(siteInfo));
			}

			return true;
		}

		return false;
	}

	@Override
	public Void doInBackground(String... params) {
		loadSites();
		return null;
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

		// The callback is released after delivery, so the task keeps no reference to it.
		listener = null;
	}

	@Override
	public void setCallback(AsyncCallback listener) {
		this.listener = listener;
	}

	public void setSiteSource(SiteNewsDao siteSource) {
		this.siteSource = siteSource;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
}
