/*
 * Reads one page of stored sites from the site DAO, converts each site to channel item info and
 * publishes it. It then gives the callback a page state with the total site count and the number
 * of pages. setSiteSource must be called first; without a source, nothing is loaded and the
 * callback gets null.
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

public class RssSiteListTask extends AsyncTask2<String, RssChannelItemInfo, Void> {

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
		// Page totals are computed only while pageResult is unset, so a value that is already
		// present is reused unchanged.
		if (pageResult == null) {
			int total = siteSource.count();
			// Rounds up: 45 sites with pageSize 20 give 45 % 20 = 5, so there are 45 / 20 + 1 = 3
			// pages.
			int count = total % pageSize == 0 ? total / pageSize : total
					/ pageSize + 1;
			pageResult = new PageState();
			pageResult.setCount(count);
			pageResult.setPage(total);
		}

		// queryPage receives pageNo - 1, so page 1 is requested as 0.
		List<RssSiteInfo> siteList = siteSource.queryPage((pageNo - 1), pageSize);
		// A null or empty page returns false, and doInBackground ignores that result.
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
