/*
 * Loader callback that MenuNode uses when an icon must be downloaded: a non-null bitmap is handed
 * to the callback first and then written to the cache file, so the next MenuNode.loadIcon call
 * finds it on disk.
 */
package app.home;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;

import app.image.loader.SimpleLoadListener;
import app.util.AppUtils;

public class BitmapSaveListener extends SimpleLoadListener {

    public final MenuNode bean;

    public final BitmapCallback listener;

    public final File file;

    public BitmapSaveListener(MenuNode bean, BitmapCallback listener, File file) {
        super();
        this.bean = bean;
        this.listener = listener;
        this.file = file;
    }

    @Override
    public void onComplete(String imageUrl, View view, Bitmap bitmap) {
        if (bitmap != null) {
            listener.onBitmapLoaded(bitmap);
            AppUtils.saveBitmap(bitmap, file.getAbsolutePath());
        }
    }
}
