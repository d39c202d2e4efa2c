/*
 * Once a cover image finishes loading, writes it to the given cache path and refreshes the owner's
 * list; a null bitmap does nothing.
 */
package app.obribex.ui;

import app.image.loader.SimpleLoadListener;
import app.util.AppUtils;

import android.graphics.Bitmap;
import android.view.View;

public class CoverSaveListener extends SimpleLoadListener {

	public final ObriBexListFragment owner;
	public final String filePath;

	public CoverSaveListener(ObriBexListFragment owner, String filePath) {
		this.owner = owner;
		this.filePath = filePath;
	}

	@Override
	public void onComplete(String url, View view, Bitmap bitmap) {
		if (bitmap != null) {
			// Saving must come first, because the rows redrawn by the notify call read their
			// covers from this file.
			AppUtils.saveBitmap(bitmap, filePath);

			ObriBexAdapter adapter = ObriBexListFragment.getAdapter(owner);
			adapter.notifyDataSetChanged();
		}
	}

}
