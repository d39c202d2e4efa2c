/*
 * Completion callback for a message image download. It names the cache file after the item's
 * imageName if one is set, or else after the absolute hash of the loaded URI plus ".png". It then
 * writes the bitmap on a new thread through ImageSaveTask, which later records the path on the
 * item. A null bitmap does nothing.
 */
package app.feedback.view;

import android.graphics.Bitmap;
import android.view.View;

import app.document.bridge.FeedbackMessage;
import app.image.loader.SimpleLoadListener;

import java.io.File;

public class ImageLoadListener extends SimpleLoadListener {

    public final ImageAdapter adapter;
    public final FeedbackMessage item;

    public ImageLoadListener(ImageAdapter adapter, FeedbackMessage item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage == null) {
            return;
        }
        String imageDir = ImageAdapter.saveDirOf(adapter);
        if (imageDir == null) {
            return;
        }
        File imageFile;
        if (item.getImageName() == null || item.getImageName().trim().equals("")) {
            imageFile = new File(imageDir, Math.abs(imageUri.hashCode()) + ".png");
        } else {
            imageFile = new File(imageDir, item.getImageName());
        }
        // Encoding runs off the calling thread so it does not block it, and the item is updated
        // only after the write.
        Thread saveBitmapThread = new Thread(new ImageSaveTask(this, loadedImage, imageFile));
        saveBitmapThread.start();
    }
}
