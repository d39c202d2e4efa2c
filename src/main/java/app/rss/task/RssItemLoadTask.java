/*
 * Works in two modes on the play-record DAO. Given a series ID, it deletes that series' records.
 * Given no argument, it publishes up to ten recent plays of the set category one by one. Both
 * modes return an empty LoadResult, so callers see records only through progress.
 */
package app.rss.task;

import android.content.Context;

import app.video.db.PlayRecordDao;
import app.video.model.LoadResult;
import app.video.model.PlayRecord;
import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;

import java.util.Iterator;
import java.util.List;

public class RssItemLoadTask extends AsyncTask2<String, PlayRecord,
		LoadResult> {
	public AsyncCallback listener = null;
	/**
	 * Read only in the listing mode. Call setCategory before execute, or the value stays 0.
	 */
	public int category;
	public PlayRecordDao dbHelper = null;
	
	public RssItemLoadTask(Context context) {
		this.dbHelper = PlayRecordDao.getInstance(context);
	}
	
	@Override
	public void notifyPreExecute() {
		if(listener != null){
			listener.onPreExecute();
		}
	}

	public void setCategory(int category){
		this.category = category;
	}
	
	@Override
	public LoadResult doInBackground(String... params) {
		if(params.length > 0){
			dbHelper.deleteBySeriesId(params[0]);
		}else{
			List<PlayRecord> items = dbHelper.findRecentPlays(10, category);
			Iterator<PlayRecord> it = items.iterator();
			while(it.hasNext()){
				// Delivered through publishProgress so the listener runs on the UI thread.
				publishProgress(it.next());
			}
		}
		return new LoadResult();
	}

	@Override
	public void onProgressUpdate(PlayRecord... values) {
		// Records published after cancellation are dropped.
		if(isCancelled()){
			return;
		}
		if (listener != null) {
			listener.onUpdateProgress(values[0]);
		}
	}

	@Override
	public void onPostExecute(LoadResult result) {
		super.onPostExecute(result);
		if(listener != null){
			listener.onPostExecute(result);
		}
	}

	@Override
	public void setCallback(AsyncCallback callback) {
		this.listener = callback;
	}

}
