/*
 * Image loader callback for ImagePreviewActivity. On success it hides the progress bar and shows
 * the bitmap. If a target path was given and no file exists there yet, it also saves the bitmap to
 * that path and passes the file to scanMediaOf. On failure it hides the progress bar and shows a
 * short load-failure toast.
 */
package app.feedback.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.gartetor.R;
import com.gartetor.ui.settings.ImagePreviewActivity;

import app.image.loader.LoadFailure;
import app.image.loader.SimpleLoadListener;

import java.io.File;

public class PreviewLoadListener extends SimpleLoadListener{

    public final ImagePreviewActivity activity;
    public final String path;

    public PreviewLoadListener(ImagePreviewActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        ImagePreviewActivity.getProgressBarOf(activity).setVisibility(View.GONE);
        ImagePreviewActivity.getImageViewOf(activity).setImageBitmap(loadedImage);
        if (path != null) {
            File file = new File(path);
            // An existing file is kept, so an image already saved is not rewritten on each
            // preview.
            if (!file.exists()) {
                activity.saveBitmap(loadedImage, file);
                ImagePreviewActivity.scanMediaOf(activity, file);
            }
        }
    }

    @Override
    public void onFailed(String imageUri, View view, LoadFailure failure) {
        ImagePreviewActivity.getProgressBarOf(activity).setVisibility(View.GONE);
        Toast.makeText(activity, R.string.image_load_failure, Toast.LENGTH_SHORT).show();
    }
}
