/*
 * Image-load listener for the my-images list. When a cover download finishes with a bitmap, it
 * writes the bitmap to the cache path given at construction and has the fragment's adapter redraw.
 * A null bitmap changes nothing.
 */
package app.library.gallery;

import static app.library.gallery.MyImagesFragment.getAdapter;

import app.image.loader.SimpleLoadListener;
import app.util.AppUtils;

import android.graphics.Bitmap;
import android.view.View;

public class MyCoverSaveListener extends SimpleLoadListener {

	public final MyImagesFragment owner;
	public final String imagePath;

	public MyCoverSaveListener(MyImagesFragment owner, String imagePath) {
		this.owner = owner;
		this.imagePath = imagePath;
	}

	@Override
	public void onComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			AppUtils.saveBitmap(loadedImage, imagePath);
			getAdapter(owner).notifyDataSetChanged();
		}
	}

}
