/*
 * Receives cover downloads started by ListLoadTask: a non-null bitmap is saved to the cache path
 * held in url, then the fragment's adapter is notified so rows can pick up the new file. Start,
 * failure and cancellation are ignored.
 */
package app.contentcenter.ui;

import android.graphics.Bitmap;
import android.view.View;

import app.image.loader.LoadFailure;
import app.image.loader.LoadListener;
import app.util.AppUtils;

public class CoverImageListener implements LoadListener {
	public final ListLoadTask owner;
	public final String url;

	public CoverImageListener(ListLoadTask owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void onStarted(String uri, View view) {
		
	}

	@Override
	public void onFailed(String uri, View view, LoadFailure reason) {
		
	}

	@Override
	public void onCancelled(String uri, View view) {
		
	}

	@Override
	public void onComplete(String uri, View view, Bitmap bitmap) {
		if (bitmap != null) {
			AppUtils.saveBitmap(bitmap, url);
			owner.fragment.mAdapter.notifyDataSetChanged();
		}
	}
	
}
