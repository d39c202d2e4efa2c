/*
 * Pages favorites from a FavoriteStore. It computes the number of pages from the store's count,
 * then converts and publishes the favorites that fall on the requested page, and finally passes
 * the page state to the callback. The store must be set with setFavoriteSource before execution;
 * otherwise nothing is published and the callback receives null. setPageNo selects the page,
 * counting from 1.
 */
package app.rss.task;

import android.content.Context;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.collections.db.FavoriteStore;
import app.document.bridge.DocumentConverter;
import app.document.bridge.PageState;

import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.document.RssFavoriteInfo;

import java.util.List;

/**
 * Loads one page of the stored favorites and reports page totals.
 */
public class FavoriteListTask extends AsyncTask2<String, RssChannelItemInfo, Void> {

	public AsyncCallback listener;
	public FavoriteStore favoriteSource;
	public PageState pageResult;
	public int pageNo = 1;
	public int pageSize = 20;

	public FavoriteListTask(Context context) {
	}

	@Override
	public void notifyPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}
	
	public final void loadFavorites() {
		if (favoriteSource == null) {
			return;
		}
		
		pageResult = new PageState();
		int total = favoriteSource.count();
		// Ceiling division: with 45 favorites and pageSize 20, 45 % 20 is 5, so count is 45 / 20 +
		// 1 = 3; with 40 favorites it is exactly 2.
		int count = total % pageSize == 0 ? total / pageSize : total / pageSize + 1;
		pageResult.setPage(total);
		pageResult.setCount(count);
		
		// Only the items of page pageNo are published.
		List<RssFavoriteInfo> favoriteList = favoriteSource.getAll();
		// With 45 favorites, page 3 gives from = 40 and an end of 45, so five items; page 5 gives
		// from = 45 and an empty sublist. pageNo must be at least 1, since 0 makes from negative
		// and subList throws.
		int from = Math.min((pageNo - 1) * pageSize, favoriteList.size());
		for (RssFavoriteInfo favoriteInfo : favoriteList.subList(from, Math.min(from + pageSize, favoriteList.size()))) {
			publishProgress(DocumentConverter.toChannelItemInfo(favoriteInfo));
		}
	}

	@Override
	public Void doInBackground(String... params) {
		loadFavorites();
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
	}

	@Override
	public void setCallback(AsyncCallback listener) {
		this.listener = listener;
	}

	public void setFavoriteSource(FavoriteStore favoriteSource) {
		this.favoriteSource = favoriteSource;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
}
