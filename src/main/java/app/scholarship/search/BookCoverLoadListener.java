/*
 * Handles cover-image load events for a book detail page, using the OPDS loading placeholder. A
 * loaded bitmap is displayed, kept on the page and saved to disk. A cancelled load, a failed load
 * or a null bitmap clears the image and leaves only the OPDS placeholder background. The host
 * page's static accessor supplies the cover view for each callback.
 */
package app.scholarship.search;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.BookDetailActivity;

import app.image.loader.LoadFailure;
import app.image.loader.LoadListener;
import app.util.AppUtils;

public class BookCoverLoadListener implements LoadListener {
	/**
	 * Page whose cover view and stored cover bitmap the callbacks update.
	 */
	public final BookDetailActivity.DetailPage host;
	
	/**
	 * File path the loaded cover is written to on success.
	 */
	public final String savePath;

	public BookCoverLoadListener(BookDetailActivity.DetailPage host, String savePath) {
		super();
		this.host = host;
		this.savePath = savePath;
	}

	@Override
	public void onStarted(String arg0, View arg1) {
	}
	
	@Override
	public void onCancelled(String arg0, View arg1) {
		// The placeholder background differs from the non-OPDS listener; clearing the drawable
		// lets it show through.
		BookDetailActivity.DetailPage.getCoverView(host).setBackgroundResource(R.drawable.opds_book_loading_cover);
		BookDetailActivity.DetailPage.getCoverView(host).setImageDrawable(null);
	}
	
	@Override
	public void onComplete(String arg0, View arg1, Bitmap bitmap) {
		// A null bitmap falls through to the same reset as a failure.
		if (bitmap != null) {
			BookDetailActivity.DetailPage.getCoverView(host).setImageBitmap(bitmap);
			BookDetailActivity.DetailPage.getCoverView(host).setBackgroundResource(R.drawable.book_cover_bg);
			BookDetailActivity.DetailPage.setCoverBitmap(host, bitmap);
			// Saving comes after the view update and after the bitmap is stored on the page.
			AppUtils.saveBitmap(bitmap, savePath, 100);
		} else {
			BookDetailActivity.DetailPage.getCoverView(host).setBackgroundResource(R.drawable.opds_book_loading_cover);
			BookDetailActivity.DetailPage.getCoverView(host).setImageDrawable(null);
		}
	}
	
	@Override
	public void onFailed(String arg0, View arg1, LoadFailure arg2) {
		BookDetailActivity.DetailPage.getCoverView(host).setBackgroundResource(R.drawable.opds_book_loading_cover);
		BookDetailActivity.DetailPage.getCoverView(host).setImageDrawable(null);
	}

}
