/*
 * Image-load listener for a hot-book row's category icon. A non-null bitmap is first saved to
 * coverPath, which HotBookFragment reads with loadLocalBitmap before downloading again, and then
 * shown in the row's icon view. A null bitmap changes nothing.
 */
package app.bookstore.home;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.bookstore.view.TitleHorizonScrollView;

import app.image.loader.SimpleLoadListener;
import app.util.AppUtils;

public class HotBookCoverListener extends SimpleLoadListener {
    public final HotBookFragment fragment;
    public final String coverPath;
    public final TitleHorizonScrollView titleScrollView;

    public HotBookCoverListener(HotBookFragment fragment, String coverPath, TitleHorizonScrollView titleScrollView) {
        this.fragment = fragment;
        this.coverPath = coverPath;
        this.titleScrollView = titleScrollView;
    }

    @Override
    public void onComplete(String url, View view, Bitmap bitmap) {
        if (bitmap != null) {
            AppUtils.saveBitmap(bitmap, coverPath);
            titleScrollView.getBook_icon().setImageBitmap(bitmap);
        }
    }
}
