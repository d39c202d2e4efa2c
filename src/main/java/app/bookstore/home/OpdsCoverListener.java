/*
 * Image-load listener for the detail page's cover. A non-null bitmap is shown in the page's cover
 * view and then saved to coverPath. A failed load leaves both the view and the file untouched.
 */
package app.bookstore.home;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.bookstore.ui.OpdsBookDetailActivity;

import app.image.loader.SimpleLoadListener;
import app.util.AppUtils;

public class OpdsCoverListener extends SimpleLoadListener {
    public final OpdsBookDetailActivity.DetailPage detail;
    public final String coverPath;

    public OpdsCoverListener(OpdsBookDetailActivity.DetailPage detail, String coverPath) {
        this.detail = detail;
        this.coverPath = coverPath;
    }

    @Override
    public void onComplete(String url, View view, Bitmap bitmap) {
        if (bitmap != null) {
            OpdsBookDetailActivity.DetailPage.getCoverView(detail).setImageBitmap(bitmap);
            AppUtils.saveBitmap(bitmap, coverPath);
        }
    }
}
