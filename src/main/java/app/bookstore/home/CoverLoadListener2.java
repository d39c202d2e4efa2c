/*
 * Puts a finished cover bitmap into the given book view's cover image, ignoring the view argument
 * the loader passes. A null bitmap leaves the current cover as it was.
 */
package app.bookstore.home;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.bookstore.view.NewBookView;

import app.image.loader.SimpleLoadListener;

/** 图书封面加载监听器 */
public class CoverLoadListener2 extends SimpleLoadListener {
	public final RecommendBookFragment owner;
	public final NewBookView bookView;

	public CoverLoadListener2(RecommendBookFragment owner, NewBookView bookView) {
		this.owner = owner;
		this.bookView = bookView;
	}
	
	@Override
	public void onComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			bookView.getCoverView().setImageBitmap(loadedImage);
		}
	}
}
