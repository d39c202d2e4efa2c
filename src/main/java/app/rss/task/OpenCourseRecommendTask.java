/*
 * Loads open-course recommendations from the URL in params[0]. ApiResponseParser fills a list and
 * returns a LoadResult, and each parsed item is then published as progress. The LoadResult reaches
 * the callback at the end, and notifyPreExecute forwards the start event.
 */
package app.rss.task;

import app.video.model.LoadResult;
import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.util.ApiResponseParser;

import com.gartetor.document.OpenCourseRecommendInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OpenCourseRecommendTask extends AsyncTask2<String, OpenCourseRecommendInfo, LoadResult> {
	public AsyncCallback listener = null;
	
	@Override
	public void notifyPreExecute() {
		if(listener != null){
			listener.onPreExecute();
		}
	}

	@Override
	public LoadResult doInBackground(String... params) {
		List<OpenCourseRecommendInfo> openCourseRecommendInfos = new ArrayList<OpenCourseRecommendInfo>();
		LoadResult loadResult = ApiResponseParser.parseCourseRecommend(params[0], openCourseRecommendInfos);
		
		Iterator<OpenCourseRecommendInfo> it = openCourseRecommendInfos.iterator();
		while (it.hasNext()) {
			OpenCourseRecommendInfo openCourseRecommendInfo = it.next();
			// Delivered through publishProgress so the listener runs on the UI thread.
			publishProgress(openCourseRecommendInfo);
		}
		
		return loadResult;
	}

	@Override
	public void onProgressUpdate(OpenCourseRecommendInfo... values) {
		// Items that arrive after cancellation are dropped and never reach the listener.
		if (isCancelled()) return;
		if (listener != null) {
			listener.onUpdateProgress(values[0]);
		}
	}

	@Override
	public void onPostExecute(LoadResult result) {
		// Unlike several tasks here, the listener is not cleared after delivery, so the same
		// callback stays attached.
		super.onPostExecute(result);
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}

	@Override
	public void setCallback(AsyncCallback callback) {
		listener = callback;
	}

}
