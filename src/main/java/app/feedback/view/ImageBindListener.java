/*
 * Image-load callback for an ImageAdapter row. A non-null bitmap is cached on the adapter, shown
 * in the holder's photoView and written as a JPEG to the mini avatar file.
 */
package app.feedback.view;

import android.graphics.Bitmap;
import android.view.View;

import app.image.loader.SimpleLoadListener;
import app.login.UserPreferences;

import java.io.File;

public class ImageBindListener extends SimpleLoadListener {
	public final ImageAdapter owner;
	public final ImageAdapter.ViewHolder holder;

	public ImageBindListener(ImageAdapter owner, ImageAdapter.ViewHolder holder) {
		this.owner = owner;
		this.holder = holder;
	}

	@Override
	public void onComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage == null)
			return;
		ImageAdapter.setCachedBitmap(owner, loadedImage);
		holder.photoView.setImageBitmap(loadedImage);
		String path = UserPreferences.getMiniAvatarFile(ImageAdapter.contextOf(owner));
		// A null or blank preference path skips the save, so the bitmap is then only cached and
		// shown.
		if (path != null && !path.trim().equals(""))
			ImageAdapter.saveJpeg(loadedImage, new File(path));
	}


}
