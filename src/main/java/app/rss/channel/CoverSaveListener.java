/*
 * Image-load listener that saves a loaded cover bitmap to imagePath and then asks the channel
 * screen's adapter to redraw its rows.
 */
package app.rss.channel;

import app.image.loader.SimpleLoadListener;
import app.util.AppUtils;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.ui.rss.RssChannelContentActivity;

public class CoverSaveListener extends SimpleLoadListener {
	public final RssChannelContentActivity activity;
	public final String imagePath;

	public CoverSaveListener(RssChannelContentActivity activity,
	                  String imagePath) {
		this.activity = activity;
		this.imagePath = imagePath;
	}

	@Override
	public void onComplete(String imageUri, View view, Bitmap loadedImage) {
		// Both the save and the redraw are skipped when loading produced no bitmap, so a failed
		// load leaves the list untouched.
		if (loadedImage != null) {
			AppUtils.saveBitmap(loadedImage, imagePath);
			RssChannelContentActivity.getAdapter(activity).notifyDataSetChanged();
		}
	}
}
