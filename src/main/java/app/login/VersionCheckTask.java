/*
 * Background check that compares the stored version with the one parsed from the all-schools
 * endpoint, records a newer one in the shared static latestVersion, and hands the boolean to its
 * listener on completion.
 */
package app.login;

import android.content.Context;

import app.ApiUrls;
import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.util.ApiResponseParser;

public class VersionCheckTask extends AsyncTask2<Void, Void, Boolean> {

	public static String   latestVersion;
	public AsyncCallback   listener;
	public Context         context;

	public VersionCheckTask(Context context) {
		this.context = context;
	}
	
	public void setListener(AsyncCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public void notifyPreExecute() {
		super.notifyPreExecute();
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	public final boolean needsUpdate() {
		String oldVersion = UserPreferences.getVersion(context);
		String newVersion = ApiResponseParser.parseVersion(ApiUrls.allSchoolsUrl);
		// A server version of "0" never counts as newer. Example: stored "12" and server "13" sets
		// latestVersion to "13" and returns true.
		if (newVersion.equals("0")) {
			return false;
		}
		if (!oldVersion.equals(newVersion)) {
			latestVersion = newVersion;
			return true;
		}
		return false;
	}
	
	@Override
	public Boolean doInBackground(Void... v) {
		return needsUpdate();
	}
	
	@Override
	public void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onPostExecute(result);
		}
		context = null;
		listener = null;
	}

}
