/*
 * Runs when a cover finishes loading for the book list fragment. It saves a non-null bitmap under
 * the request URL, then refreshes the fragment's adapter in either case so rows pick the cover up.
 */
package app.bookstore.home;

import android.graphics.Bitmap;
import android.view.View;

import app.image.loader.SimpleLoadListener;
import app.util.AppUtils;

public class ListCoverLoadListener extends SimpleLoadListener {
    public final BookListFragment fragment;
    public final String url;

    public ListCoverLoadListener(BookListFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onComplete(String imageUri, View imageView, Bitmap loadedImage) {
        if (loadedImage != null) {
            AppUtils.saveBitmap(loadedImage, url);
        }
        BookListFragment.getAdapter(fragment).notifyDataSetChanged();
    }
}
