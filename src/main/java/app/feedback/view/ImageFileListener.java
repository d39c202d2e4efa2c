/*
 * Image-load callback that passes each non-null loaded bitmap to the FeedbackActivity's
 * saveBitmap, together with the target file given at construction; a null bitmap is ignored.
 */
package app.feedback.view;

import android.graphics.Bitmap;
import android.view.View;

import app.image.loader.SimpleLoadListener;

import com.gartetor.ui.settings.FeedbackActivity;

import java.io.File;

public class ImageFileListener extends SimpleLoadListener {
	public final FeedbackActivity activity;
	public final File file;

	public ImageFileListener(FeedbackActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public void onComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage == null)
			return;
		activity.saveBitmap(loadedImage, file);
	}
}
