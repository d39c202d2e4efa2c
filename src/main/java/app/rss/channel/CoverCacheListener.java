/*
 * Image-load listener that writes a loaded cover bitmap to the file path imagePath through
 * AppUtils.saveBitmap, with no UI update afterwards.
 */
package app.rss.channel;

import app.image.loader.SimpleLoadListener;
import app.util.AppUtils;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.ui.rss.RssChannelContentActivity;

public class CoverCacheListener extends SimpleLoadListener {

	public final RssChannelContentActivity activity;
	public final String imagePath;

	public CoverCacheListener(RssChannelContentActivity activity, String imagePath) {
		this.activity = activity;
		this.imagePath = imagePath;
	}

	@Override
	public void onComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null bitmap means nothing was loaded, so no file is written.
		if (loadedImage != null)
			AppUtils.saveBitmap(loadedImage, imagePath);
	}
}
