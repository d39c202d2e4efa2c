/*
 * Handles a cover image load for JourOneCategoryInfoActivity, acting only on completion: it shows
 * the bitmap in the activity's cover view and then writes it to the path given at construction.
 * Start, failure and cancel events are ignored.
 */
package app.scholarship.search;

import android.graphics.Bitmap;
import android.view.View;

import app.image.loader.LoadFailure;
import app.image.loader.LoadListener;
import app.util.AppUtils;

import com.gartetor.scholarship.ui.JourOneCategoryInfoActivity;

public class CoverLoadListener implements LoadListener {

	public final JourOneCategoryInfoActivity activity;
	public final String path;
	
	public CoverLoadListener(JourOneCategoryInfoActivity activity, String path) {
		super();
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void onStarted(String url, View view) {
	}
	
	@Override
	public void onFailed(String url, View view, LoadFailure failure) {
	}
	
	@Override
	public void onComplete(String url, View view, Bitmap bitmap) {
		// A completed load with no bitmap leaves both the cover view and the file untouched.
		if (bitmap == null) {
			return;
		}
		
		JourOneCategoryInfoActivity.getCoverView(activity).setImageBitmap(bitmap);
		AppUtils.saveBitmap(bitmap, path, 100);
	}
	
	@Override
	public void onCancelled(String url, View view) {
	}
	
}
