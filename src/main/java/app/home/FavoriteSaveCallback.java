/*
 * Completion callback for a favorite save task. A true result records the current time as the
 * favorite version in RssPreferences, using the provider's context.
 */
package app.home;

import app.asynctask.AsyncCallbackAdapter;
import app.collections.db.RssPreferences;

public class FavoriteSaveCallback extends AsyncCallbackAdapter {

	public final AppDataProvider provider;

	public FavoriteSaveCallback(AppDataProvider provider) {
		this.provider = provider;
	}

	@Override
	public void onPostExecute(Object result) {
		// Unboxing requires the task result to be a non-null Boolean.
		boolean isFavorite = (Boolean) result;
		if (isFavorite) {
			RssPreferences.setFavoriteVersion(AppDataProvider.getContext(provider), System.currentTimeMillis());
		}
	}

}
