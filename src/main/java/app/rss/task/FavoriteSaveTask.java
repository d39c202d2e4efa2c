/*
 * Adds or removes one favorite in the background according to addMode. Before adding a type 13
 * favorite that has a URL, the page is fetched, and the title (when blank), the content and the
 * source are cut from the raw HTML by plain string search. The store's boolean result is passed to
 * the callback.
 */
package app.rss.task;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.download.util.StringUtils;
import app.collections.db.FavoriteStore;
import app.util.NetworkUtils;

import com.gartetor.document.RssFavoriteInfo;

public class FavoriteSaveTask
		extends AsyncTask2<RssFavoriteInfo, Void, Boolean> {

	public FavoriteStore favoriteDao;
	public boolean addMode = true;
	public AsyncCallback listener;

	public FavoriteSaveTask(FavoriteStore favoriteDao, boolean addMode) {
		this.favoriteDao = favoriteDao;
		this.addMode = addMode;
	}

	@Override
	public void notifyPreExecute() {
		super.notifyPreExecute();
	}

	@Override
	public Boolean doInBackground(RssFavoriteInfo... params) {
		boolean result = false;

		RssFavoriteInfo favorite = params[0];

		if (favorite == null)
			return result;

		if (favoriteDao != null) {
			if (addMode && favorite != null
					&& favorite.getType() == 13
					&& !StringUtils.isBlank(favorite.getUrl())) {

				String html = NetworkUtils.fetchResponse(favorite.getUrl());
				int startTagIndex, endTagIndex, divTagIndex = -1;
				boolean isBlankTitle = StringUtils.isBlank(favorite.getTitle());

				if (isBlankTitle) {
					if (html.contains("<title>")) {
						startTagIndex = html.indexOf("<title>");
						endTagIndex = html.indexOf("</title>");
						// 7 is the length of <title>, so the title is the text between the first
						// <title> and the first </title>.
						if (isBlankTitle && endTagIndex >= startTagIndex + 7) {
							favorite.setTitle(
									html.substring(startTagIndex + 7,
											endTagIndex));
						}
					}
				}

				if (html.contains("<p>")) {
					startTagIndex = html.indexOf("<p>");
					divTagIndex = startTagIndex;
					// Content spans from the first <p> through the end of the last </p>, tags
					// included; adding 4 covers the length of </p>.
					endTagIndex = html.lastIndexOf("</p>");
					if (startTagIndex > -1 && endTagIndex > -1) {
						endTagIndex += 4;
						favorite.setContent(html.substring(startTagIndex, endTagIndex));
					}
				}

				// 取第一个 <p> 之前、最后一个 </div> 之前的文字
				if (divTagIndex > 0) {
					// For example, '<div>Daily News</div><p>' cuts to '<div>Daily News' at the
					// last </div>, then keeps the text after the last '>', giving 'Daily News'.
					String subHtml = html.substring(0, divTagIndex);
					if (subHtml.contains("</div>")) {
						divTagIndex = subHtml.lastIndexOf("</div>");
						subHtml = subHtml.substring(0, divTagIndex);

						divTagIndex = subHtml.lastIndexOf(">");
						subHtml = subHtml.substring(divTagIndex + 1);
						favorite.setSource(subHtml.trim().replaceAll("&nbsp;", ""));
					}
				}
			}

			// Add mode saves even when no scraping happened, and remove mode uses only the news
			// id.
			if (addMode) {
				result = favoriteDao.save(favorite);
			} else {
				result = favoriteDao.deleteByNewsId(favorite.getNewsId());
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
