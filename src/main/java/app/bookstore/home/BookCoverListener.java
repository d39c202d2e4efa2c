/*
 * Image-load listener that puts a downloaded cover bitmap into one hot-book item view. A null
 * bitmap leaves the view unchanged, and nothing is written to disk.
 */
package app.bookstore.home;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.bookstore.view.NewBookView;

import app.image.loader.SimpleLoadListener;

public class BookCoverListener extends SimpleLoadListener {
    public final HotBookFragment fragment;
    public final NewBookView bookView;

    public BookCoverListener(HotBookFragment fragment, NewBookView bookView) {
        this.fragment = fragment;
        this.bookView = bookView;
    }

    @Override
    public void onComplete(String url, View view, Bitmap bitmap) {
        if (bitmap != null) {
            bookView.getCoverView().setImageBitmap(bitmap);
        }
    }
}
