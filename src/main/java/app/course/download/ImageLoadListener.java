/*
 * When an image finishes loading, saves the bitmap under the url given at construction and
 * refreshes the adapter. A null bitmap does nothing.
 */
package app.course.download;

import app.image.loader.SimpleLoadListener;
import app.util.AppUtils;

import android.graphics.Bitmap;
import android.view.View;

public class ImageLoadListener extends SimpleLoadListener {
	public final String url;
	public final RecommendAdapter adapter;

	public ImageLoadListener(final RecommendAdapter adapter, final String url) {
		this.adapter = adapter;
		this.url = url;
	}

	@Override
	public void onComplete(final String s, final View view, final Bitmap bitmap) {
		if (bitmap != null) {
			AppUtils.saveBitmap(bitmap, url);
			adapter.refresh();
		}
	}
}
