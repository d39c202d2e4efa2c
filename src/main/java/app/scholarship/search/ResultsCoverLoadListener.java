/*
 * Handles a finished cover load for SearchResultsActivity by saving the bitmap to the path given
 * at construction and then asking the result adapter to redraw. Other load events are ignored.
 */
package app.scholarship.search;

import android.graphics.Bitmap;
import android.view.View;

import app.image.loader.LoadFailure;
import app.image.loader.LoadListener;
import app.util.AppUtils;

import com.gartetor.scholarship.ui.SearchResultsActivity;

public class ResultsCoverLoadListener implements LoadListener {

	public final SearchResultsActivity activity;
	public final String path;
	
	public ResultsCoverLoadListener(SearchResultsActivity activity, String path) {
		super();
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void onStarted(String imageUri, View view) {
	}
	
	@Override
	public void onFailed(String imageUri, View view, LoadFailure failure) {
	}
	
	@Override
	public void onComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			// Saving before notifying means that rows rebound through notifyDataSetChanged find
			// the file when they read this path from disk.
			AppUtils.saveBitmap(loadedImage, path, 100);
			activity.resultAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCancelled(String imageUri, View view) {
	}
	
}
