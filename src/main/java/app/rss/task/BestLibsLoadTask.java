/*
 * Parses a best-libs API response off the main thread, streams each parsed map to the callback as
 * a progress update, then delivers the parse result. The callback must be set through setCallback
 * before execution, and it is dropped once the final result has been delivered.
 */
package app.rss.task;

import app.video.model.LoadResult;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.util.ApiResponseParser;

import com.gartetor.document.BestLibsInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BestLibsLoadTask extends AsyncTask2<String, Map<String, BestLibsInfo>, LoadResult>{
	
	public AsyncCallback listener = null;
	
	@Override
	public void notifyPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	@Override
	public LoadResult doInBackground(String... responses) {
		
		List<Map<String, BestLibsInfo>> list = new ArrayList<Map<String, BestLibsInfo>>();
		
		// The parser fills list as a side effect. A null result skips publishing entirely, so no
		// items reach the listener, and the listener then receives null in onPostExecute.
		LoadResult loadResult = ApiResponseParser.parseBestLibs(responses[0], list);
		if(null == loadResult){
			return null;
		}
		
		
		for (int i = 0; i < list.size(); i++) {
			this.publishProgress(list.get(i));
		}

		return loadResult;
	}

	@Override
	public void onProgressUpdate(Map<String, BestLibsInfo>... data) {
		
		if (listener != null) {
			listener.onUpdateProgress(data[0]);
		}
	}

	@Override
	public void onPostExecute(LoadResult loadResult) {
		if (listener != null) {
			listener.onPostExecute(loadResult);
		}
		listener = null;
	}
	
	@Override
	public void setCallback(AsyncCallback listener) {
		this.listener = listener;
	}
}
