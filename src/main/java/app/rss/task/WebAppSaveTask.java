/*
 * Saves a web app as a collection record in the background. It converts the app with
 * DocumentConverter and tags the record with the current username and school id. The context and
 * callback are released after completion.
 */
package app.rss.task;

import android.content.Context;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.collections.db.CollectionsDao;
import app.document.bridge.DocumentConverter;
import app.login.UserPreferences;

import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.document.WebAppInfo;

public class WebAppSaveTask extends AsyncTask2<WebAppInfo, Void, Void> {

	public Context context;
	public CollectionsDao collectionDao;
	public AsyncCallback listener;

	public WebAppSaveTask(Context context, CollectionsDao collectionDao) {
		this.context = context;
		this.collectionDao = collectionDao;
	}

	@Override
	public void notifyPreExecute() {
		super.notifyPreExecute();
	}

	@Override
	public Void doInBackground(WebAppInfo... params) {
		WebAppInfo info = params[0];
		// A null web app saves nothing, and a missing DAO also skips saving; either way the result
		// is null.
		if(info == null)
			return null;
		
		if (collectionDao != null) {
			String source = UserPreferences.getUsername(context);
			int level = UserPreferences.getSchoolId(context);
			
			RssCollectionsInfo collectionsInfo = DocumentConverter.toCollectionsInfo(info);
			// Source and level are set after conversion, so these values replace whatever the
			// converter filled in.
			collectionsInfo.setSource(source);
			collectionsInfo.setLevel(level);
			
			collectionDao.save(collectionsInfo);
		}

		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		super.onPostExecute(result);

		if (listener != null) {
			listener.onPostExecute(result);
		}

		context = null;
		listener = null;
	}

	@Override
	public void setCallback(AsyncCallback listener) {
		this.listener = listener;
	}

}
