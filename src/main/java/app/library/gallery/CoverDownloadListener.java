/*
 * Saves a downloaded cover bitmap to the path chosen by a NewestLibsFragment, then refreshes that
 * fragment's adapter so rows re-read the cover from the local file; a null bitmap changes nothing.
 */
package app.library.gallery;

import app.image.loader.SimpleLoadListener;
import app.util.AppUtils;

import android.graphics.Bitmap;
import android.view.View;

public class CoverDownloadListener extends SimpleLoadListener {
	public final NewestLibsFragment fragment;
	public final String coverPath;

	public CoverDownloadListener(NewestLibsFragment fragment, String coverPath) {
		this.fragment = fragment;
		this.coverPath = coverPath;
	}

	@Override
	public void onComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			AppUtils.saveBitmap(loadedImage, coverPath);
			NewestLibsFragment.getAdapter(fragment).notifyDataSetChanged();
		}
	}
}
