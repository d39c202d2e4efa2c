/*
 * Implements SessionProvider on top of a held Context. User values are read from UserPreferences
 * through the application context. Favorite changes run as a FavoriteSaveTask against the
 * FavoriteStore for the current username, with a callback attached before the task is executed.
 * History entries are written to RssDataStore, and execute binds an email through a remote URL.
 */
package app.home;

import android.content.Context;

import app.ApiUrls;
import app.collections.db.FavoriteStore;
import app.collections.db.RssDataStore;
import app.document.bridge.BookDownloadAssistInfo;
import app.login.UserPreferences;
import app.rss.task.FavoriteSaveTask;
import app.session.SessionProvider;
import app.scholarship.parcel.CodeName;
import app.util.ApiResponseParser;

import com.gartetor.document.RssFavoriteInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AppDataProvider implements SessionProvider {

	public Context context;

	public AppDataProvider(Context context) {
		this.context = context;
	}

	/**
	 * Static accessor that callbacks such as FavoriteSaveCallback use to reach the provider's
	 * context.
	 */
	public static Context getContext(AppDataProvider provider) {
		return provider.context;
	}

	@Override
	public String getSessionId() {
		return UserPreferences.getEmail(context.getApplicationContext());
	}
	
	@Override
	public String getUsername() {
		return UserPreferences.getUsername(context.getApplicationContext());
	}

	@Override
	public int getUserId() {
		return UserPreferences.getSchoolId(context.getApplicationContext());
	}

	@Override
	public void removeFavorite(RssFavoriteInfo info) {
		FavoriteStore store = FavoriteStore.getInstance(context, getUsername());
		// The false flag selects the task's remove path; addFavorite passes true against the same
		// per-user store.
		FavoriteSaveTask task = new FavoriteSaveTask(store, false);
		task.setCallback(new FavoriteSaveCallback(this));
		task.execute(info);
	}

	@Override
	public void addFavorite(RssFavoriteInfo info) {
		FavoriteStore store = FavoriteStore.getInstance(context, getUsername());
		FavoriteSaveTask task = new FavoriteSaveTask(store, true);
		// Unlike removeFavorite, completion here goes to a LastUpdateTask instead of a
		// FavoriteSaveCallback.
		task.setCallback(new LastUpdateTask(this));
		task.execute(info);
	}

	@Override
	public boolean isBookmarked(String newsId) {
		return FavoriteStore.getInstance(context, getUsername()).isFavorite(newsId);
	}

	@Override
	public void recordHistory(int channelId, String dxNumber, String view, String desc) {
		RssDataStore store = RssDataStore.getInstance(context.getApplicationContext());
		// The channel id is stored as the unit id string and the view value as the ssid.
		BookDownloadAssistInfo info = new BookDownloadAssistInfo();
		info.setDxNumber(dxNumber);
		info.setSsid(view);
		info.setUnitid(String.valueOf(channelId));
		info.setInfo(desc);
		store.saveEntry(info);
	}

	@Override
	public CodeName execute(Object... items) {
		if (items == null) {
			return null;
		}
		CodeName codeName = null;
		if (items.length == 1 && items[0] != null) {
			String email = (String) items[0];
			String encodedEmail;
			try {
				// If UTF-8 is reported as unsupported, the raw email goes into the URL unencoded.
				encodedEmail = URLEncoder.encode(email, "utf-8");
			} catch (UnsupportedEncodingException e) {
				encodedEmail = email;
			}
			String url = String.format(ApiUrls.perfectEmailUrl, encodedEmail);
			codeName = ApiResponseParser.parseEmailBindResult(url);
			// Only a nonzero result code stores the email locally; the parsed result is returned
			// either way.
			if (codeName.getCode() != 0) {
				UserPreferences.setEmail(context, email);
			}
		}
		return codeName;
	}

}
