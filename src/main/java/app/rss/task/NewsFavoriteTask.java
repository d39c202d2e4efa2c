/*
 * Adds or removes a favorite built from a news detail in the background, depending on addMode, and
 * passes the store's boolean result to the callback.
 */
package app.rss.task;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.collections.db.FavoriteStore;
import app.document.bridge.DocumentConverter;

import com.gartetor.document.RssFavoriteInfo;
import com.gartetor.document.RssNewsDetailInfo;

public class NewsFavoriteTask
		extends AsyncTask2<RssNewsDetailInfo, Void, Boolean> {

	public FavoriteStore favoriteDao;
	public AsyncCallback listener;
	public boolean addMode = true;

	public NewsFavoriteTask(FavoriteStore favoriteDao, boolean addMode) {
		this.favoriteDao = favoriteDao;
		this.addMode = addMode;
	}

	@Override
	public void notifyPreExecute() {
		super.notifyPreExecute();
	}

	@Override
	public Boolean doInBackground(RssNewsDetailInfo... params) {
		boolean result = false;

		RssNewsDetailInfo info = params[0];
		// A null detail or a missing store yields false without touching storage.
		if (info == null)
			return result;

		if (favoriteDao != null) {
			// The detail is converted even for removal, since the converted favorite supplies the
			// news id used to delete.
			RssFavoriteInfo favoriteInfo = DocumentConverter
					.toFavoriteInfo(info);

			if (addMode) {
				result = favoriteDao.save(favoriteInfo);
			} else {
				result = favoriteDao.deleteByNewsId(favoriteInfo.getNewsId());
			}
		}

		return result;
	}

	@Override
	public void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (listener != null) {
			listener.onPostExecute(result);
		}

		listener = null;
	}

	@Override
	public void setCallback(AsyncCallback listener) {
		this.listener = listener;
	}

}
