/*
 * Image-load listener for a recommendation row's category icon. A non-null bitmap is shown in the
 * row's icon view and written to coverPath, where RecommendBookFragment looks for it with
 * loadLocalBitmap before downloading again.
 */
package app.bookstore.home;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.bookstore.view.TitleHorizonScrollView;

import app.image.loader.SimpleLoadListener;
import app.util.AppUtils;

public class CategoryCoverListener extends SimpleLoadListener {
    public final RecommendBookFragment fragment;
    public final TitleHorizonScrollView titleView;
    public final String coverPath;

    public CategoryCoverListener(RecommendBookFragment fragment, TitleHorizonScrollView titleView, String coverPath) {
        this.fragment = fragment;
        this.titleView = titleView;
        this.coverPath = coverPath;
    }

    @Override
    public void onComplete(String url, View view, Bitmap bitmap) {
        // A failed load (null bitmap) neither changes the icon nor writes a file.
        if (bitmap != null) {
            titleView.getBook_icon().setImageBitmap(bitmap);
            AppUtils.saveBitmap(bitmap, coverPath);
        }
    }
}
