/*
 * Parses area entries from the first task parameter into a list in the background, then hands that
 * list to the callback given at construction, or null when nothing was parsed.
 */
package app.rss.task;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.base.util.Logger;
import app.util.ApiResponseParser;

import com.gartetor.document.NPAreaInfo;

import java.util.ArrayList;
import java.util.List;

public class AreaListTask extends AsyncTask2<String, Void, List<NPAreaInfo>> {

	public static final String TAG = "u";
	public int areaCount = 0;
	public AsyncCallback listener;

	public AreaListTask(AsyncCallback listener) {
		this.listener = listener;
	}

	@Override
	public void notifyPreExecute() {
		super.notifyPreExecute();
	}

	@Override
	public List<NPAreaInfo> doInBackground(String... params) {
		List<NPAreaInfo> list = new ArrayList<NPAreaInfo>();
		// The parser's return value is stored in the public areaCount field and stays readable
		// after the run; a count of zero means there is no data.
		areaCount = ApiResponseParser.parseNPAreas(params[0], list);
		if (areaCount == 0) {
			Logger.info(TAG, "has no data");
			return null;
		}
		Logger.info(TAG, "NP locations number : " + areaCount);

		return list;
	}

	@Override
	public void onPostExecute(List<NPAreaInfo> result) {
		super.onPostExecute(result);

		// The listener from the constructor is called without a null check, so it must be
		// non-null.
		listener.onPostExecute(result);
	}

}
