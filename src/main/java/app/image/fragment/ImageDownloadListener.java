package app.image.fragment;

import app.image.loader.SimpleLoadListener;
import app.util.AppUtils;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Saves a downloaded image under its cache path and shows it in the fragment that asked for it.
 */
public class ImageDownloadListener extends SimpleLoadListener {

	public final BaseImageFragment fragment;
	public final String imagePath;

	public ImageDownloadListener(BaseImageFragment fragment, String imagePath) {
		this.fragment = fragment;
		this.imagePath = imagePath;
	}

	@Override
	public void onComplete(String uri, View view, Bitmap bitmap) {
		if (bitmap != null) {
			AppUtils.saveBitmap(bitmap, imagePath);
			BaseImageFragment.applyBitmap(fragment, bitmap);
		}
	}
}
