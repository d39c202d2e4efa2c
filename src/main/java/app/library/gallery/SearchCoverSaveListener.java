/*
 * Image-load listener for the search grid. When a cover download finishes with a bitmap, it saves
 * the bitmap to the cache path given at construction and has the grid adapter redraw. A null
 * bitmap changes nothing.
 */
package app.library.gallery;

import static app.library.gallery.SearchResultFragment.getGridAdapter;

import app.image.loader.SimpleLoadListener;
import app.util.AppUtils;

import android.graphics.Bitmap;
import android.view.View;

public class SearchCoverSaveListener extends SimpleLoadListener {

	public final SearchResultFragment owner;
	public final String imagePath;

	public SearchCoverSaveListener(SearchResultFragment owner, String imagePath) {
		this.owner = owner;
		this.imagePath = imagePath;
	}

	@Override
	public void onComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			AppUtils.saveBitmap(loadedImage, imagePath);
			getGridAdapter(owner).notifyDataSetChanged();
		}
	}

}
