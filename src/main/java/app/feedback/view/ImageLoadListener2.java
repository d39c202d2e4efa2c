/*
 * Image-load callback for a FeedbackActivity that starts a new thread running ImageSaveTask2 for
 * each non-null bitmap, so saving and the path lookup happen off the callback's thread.
 */
package app.feedback.view;

import android.graphics.Bitmap;
import android.view.View;

import app.image.loader.SimpleLoadListener;

import com.gartetor.ui.settings.FeedbackActivity;

public class ImageLoadListener2 extends SimpleLoadListener {
	public final FeedbackActivity activity;

	public ImageLoadListener2(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage == null)
			return;
		new Thread(new ImageSaveTask2(this, imageUri, loadedImage)).start();
	}
}
