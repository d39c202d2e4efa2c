/*
 * Reacts to image loader callbacks for the RSS image screen. The progress bar appears when loading
 * starts and is hidden on completion, and a loaded bitmap is shown in the activity and written to
 * the save path given at construction.
 */
package app.rss.channel;

import app.image.loader.SimpleLoadListener;
import app.util.AppUtils;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.ui.rss.RssImageActivity;

public class ImageLoadListener extends SimpleLoadListener {
    public final RssImageActivity activity;
    public final String savePath;

    public ImageLoadListener(RssImageActivity activity, String savePath) {
        super();
        this.activity = activity;
        this.savePath = savePath;
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap bitmap) {
        RssImageActivity.getProgressBar(activity).setVisibility(View.GONE);
        // A null bitmap still hides the progress bar but nothing is shown or saved.
        if (bitmap != null) {
            RssImageActivity.showBitmap(activity, bitmap);

            AppUtils.saveBitmap(bitmap, savePath);
        }
    }

    @Override
    public void onStarted(String imageUri, View view) {
        RssImageActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
    }
}
