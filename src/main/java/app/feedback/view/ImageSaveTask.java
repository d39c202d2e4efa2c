/*
 * Background runnable that writes the bitmap as PNG, then posts ItemPathUpdater to the adapter's
 * handler so the item update and list refresh run on that handler's thread.
 */
package app.feedback.view;

import android.graphics.Bitmap;

import java.io.File;

public class ImageSaveTask implements Runnable {

    public final ImageLoadListener loader;
    public final Bitmap bitmap;
    public final File file;

    public ImageSaveTask(ImageLoadListener loader, Bitmap bitmap, File file) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.file = file;
    }

    @Override
    public void run() {
        ImageAdapter.savePng(bitmap, file);
        ImageAdapter.handlerOf(loader.adapter).post(new ItemPathUpdater(this));
    }
}
