/*
 * Handles cover-image load events for a book detail page. A loaded bitmap is shown in the page's
 * cover view, stored on the page and written to disk. Cancellation, failure or a null bitmap
 * resets the view to the loading-cover placeholder with no image. Every callback reaches the cover
 * view through the static accessor on the host page.
 */
package app.scholarship.search;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.BookDetailActivity;

import app.image.loader.LoadFailure;
import app.image.loader.LoadListener;
import app.util.AppUtils;

public class BookCoverImageListener implements LoadListener {
	/**
	 * Page whose cover view and stored cover bitmap the callbacks update.
	 */
	public final BookDetailActivity.DetailPage host;
	
	/**
	 * File path the loaded cover is written to on success.
	 */
	public final String savePath;

	public BookCoverImageListener(BookDetailActivity.DetailPage host, String savePath) {
		super();
		this.host = host;
		this.savePath = savePath;
	}

	@Override
	public void onStarted(String arg0, View arg1) {
	}
	
	@Override
	public void onCancelled(String arg0, View arg1) {
		// The background is set and the image is then cleared, so the placeholder drawable is what
		// stays visible.
		BookDetailActivity.DetailPage.getCoverView(host).setBackgroundResource(R.drawable.book_loading_cover);
		BookDetailActivity.DetailPage.getCoverView(host).setImageDrawable(null);
	}
	
	@Override
	public void onComplete(String arg0, View arg1, Bitmap bitmap) {
		// A null bitmap gets the same treatment as a failure instead of being displayed.
		if (bitmap != null) {
			BookDetailActivity.DetailPage.getCoverView(host).setImageBitmap(bitmap);
			BookDetailActivity.DetailPage.getCoverView(host).setBackgroundResource(R.drawable.book_cover_bg);
			BookDetailActivity.DetailPage.setCoverBitmap(host, bitmap);
			// Writes the same bitmap to savePath after it has been shown and handed to the page.
			AppUtils.saveBitmap(bitmap, savePath, 100);
		} else {
			BookDetailActivity.DetailPage.getCoverView(host).setBackgroundResource(R.drawable.book_loading_cover);
			BookDetailActivity.DetailPage.getCoverView(host).setImageDrawable(null);
		}
	}
	
	@Override
	public void onFailed(String arg0, View arg1, LoadFailure arg2) {
		BookDetailActivity.DetailPage.getCoverView(host).setBackgroundResource(R.drawable.book_loading_cover);
		BookDetailActivity.DetailPage.getCoverView(host).setImageDrawable(null);
	}

}
