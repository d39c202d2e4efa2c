package app.home;

import android.graphics.Bitmap;
import android.view.View;

import app.image.loader.SimpleLoadListener;

/**
 * Shows the downloaded avatar in the home page's avatar button.
 */
public class BannerImageLoadListener extends SimpleLoadListener {

    public final HomeFragment page;

    public BannerImageLoadListener(HomeFragment fragment) {
        page = fragment;
    }

    @Override
    public void onComplete(String uri, View view, Bitmap bitmap) {
        if (bitmap != null) {
            page.avatarBitmap = bitmap;
            page.avatarView.setImageBitmap(bitmap);
        }
    }
}
