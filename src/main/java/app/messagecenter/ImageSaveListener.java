/*
 * Handles a downloaded logo bitmap for one list row: shows it if the row still carries the same
 * URL, then writes it to the images cache directory under the file name MessageAdapter.loadImage
 * looks for.
 */
package app.messagecenter;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import app.cache.AppDirectoryCache;
import app.image.loader.SimpleLoadListener;

public class ImageSaveListener extends SimpleLoadListener {

	public final MessageAdapter adapter;
	public final ImageView imageView;
	public final String url;

	public ImageSaveListener(MessageAdapter adapter, ImageView imageView, String url) {
		this.adapter = adapter;
		this.imageView = imageView;
		this.url = url;
	}

	@Override
	public void onComplete(String imageUri, View view, Bitmap bitmap) {
		// A failed load delivers no bitmap, so nothing is shown or saved.
		if (bitmap == null) {
			return;
		}
		// A row recycled for another message meanwhile keeps its own logo.
		if (imageView != null && url.equals(imageView.getTag())) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(bitmap);
		}
		// With external storage unmounted the bitmap is still shown but not cached.
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			return;
		}
		File dir = AppDirectoryCache.getInstance().getDirectory("images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Must match the naming in MessageAdapter.loadImage, or the cached file is never found.
		File logoFile = new File(dir, Math.abs(url.hashCode()) + ".png");
		adapter.saveBitmap(bitmap, logoFile);
	}
}
