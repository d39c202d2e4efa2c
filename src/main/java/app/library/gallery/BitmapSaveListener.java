/*
 * Image load listener that, once a bitmap arrives, writes it to the path given at construction and
 * has the fragment's pager adapter redraw its pages; a null bitmap is ignored.
 */
package app.library.gallery;

import app.image.loader.SimpleLoadListener;
import app.util.AppUtils;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapSaveListener extends SimpleLoadListener {

    public final RankingFragment fragment;
    public final String imagePath;

    public BitmapSaveListener(RankingFragment fragment, String imagePath) {
        this.fragment = fragment;
        this.imagePath = imagePath;
    }

    @Override
    public void onComplete(String imgUri, View v, Bitmap bmp) {
        if(null != bmp) {
            AppUtils.saveBitmap(bmp, imagePath);
            RankingFragment.getPagerAdapter(fragment).notifyDataSetChanged();
        }
    }

}
