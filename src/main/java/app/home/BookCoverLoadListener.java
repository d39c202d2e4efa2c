/*
 * Image-load callback that takes a finished cover bitmap, shows it in the hosting photo page
 * fragment and saves it to the given local path.
 */
package app.home;

import android.graphics.Bitmap;
import android.view.View;

import app.image.loader.SimpleLoadListener;
import app.util.AppUtils;

import com.gartetor.ui.BestBeautifulLibImageActivity;

public class BookCoverLoadListener extends SimpleLoadListener {
	public final BestBeautifulLibImageActivity.PhotoPageFragment host;
	public final String path;

	public BookCoverLoadListener(BestBeautifulLibImageActivity.PhotoPageFragment host, String path) {
		this.host = host;
		this.path = path;
	}

	@Override
	public void onComplete(String imageUri, View view, Bitmap bitmap) {
		// A null bitmap from a failed load is ignored, so nothing is shown and no file is written.
		if (bitmap != null) {
			BestBeautifulLibImageActivity.PhotoPageFragment.showBitmap(host, bitmap);
			AppUtils.saveBitmap(bitmap, path);
		}
	}
}
