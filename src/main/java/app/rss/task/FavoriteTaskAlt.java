/*
 * Loads one page of favorites from a FavoriteStore, converts each stored favorite to channel item
 * info and publishes it, and at the end hands the callback a page state holding the total and the
 * page count. Set the store with setFavoriteSource before running; with none, nothing is published
 * and the callback gets null. pageNo counts from 1, and pageSize is 20 unless the field is
 * changed.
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

public class FavoriteTaskAlt extends AsyncTask2<String, RssChannelItemInfo, Void> {

	public FavoriteStore favoriteSource;
	public PageState pageResult;
	public AsyncCallback listener;
	public int pageSize = 20;
	public int pageNo = 1;

	public FavoriteTaskAlt(Context context) {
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
		// Rounds up: 41 favorites give 41 / 20 + 1 = 3 pages, while 60 give exactly 3.
		int count = total % pageSize == 0 ? total / pageSize : total / pageSize + 1;
		pageResult.setPage(total);
		pageResult.setCount(count);

		// Only the items of page pageNo are published.
		List<RssFavoriteInfo> favoriteList = favoriteSource.getAll();
		// from is clamped to the list size, so a page past the end yields an empty sublist; for
		// example, page 4 of 41 items gives from = 41. A pageNo below 1 makes from negative, and
		// subList throws.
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

		// The callback is released after delivery.
		listener = null;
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
