/*
 * Receives a finished cover download for one adapter row, drawing a non-null bitmap into the row's
 * cover view and saving it to the hashed cache path so the adapter finds it locally next time.
 */
package app.course.download;

import app.image.loader.SimpleLoadListener;
import app.util.AppUtils;

import android.graphics.Bitmap;
import android.view.View;

class CoverLoadListener extends SimpleLoadListener {
	private final CourseListAdapter.ViewHolder holder;
	private final CourseListAdapter adapter;
	private final String imagePath;
	
	CoverLoadListener(CourseListAdapter adapter, CourseListAdapter.ViewHolder holder, String imagePath) {
		this.adapter = adapter;
		this.holder = holder;
		this.imagePath = imagePath;
	}
	
	/* (non-Javadoc)
	 * @see app.image.loader.SimpleLoadListener#onComplete(java.lang.String, android.view.View, android.graphics.Bitmap)
	 */
	@Override
	public void onComplete(String uri, View view, Bitmap bitmap) {
		if (bitmap != null) {
			holder.cover.setImageBitmap(bitmap);
			AppUtils.saveBitmap(bitmap, imagePath);
		}
	}
	
}
