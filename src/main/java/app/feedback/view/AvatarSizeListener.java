/*
 * After an image loads, picks a crop size from its dimensions and passes the image URI and that
 * size to LoginInfoActivity.cropImage.
 */
package app.feedback.view;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.ui.settings.LoginInfoActivity;

import app.image.loader.SimpleLoadListener;

public class AvatarSizeListener extends SimpleLoadListener {

    public final LoginInfoActivity activity;

    public AvatarSizeListener(LoginInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        int width = loadedImage.getWidth();
        int height = loadedImage.getHeight();
        int min;
        // The size is 512 when both sides are at least 512. Otherwise it is the shorter side,
        // raised to at least 180. For example, 600x900 gives 512, 800x300 gives 300 and 150x400
        // gives 180.
        if (width >= 512 && height >= 512) {
            min = 512;
        } else {
            min = (width > height ? height : width);
            if (min < 180) {
                min = 180;
            }
        }
        LoginInfoActivity.cropImage(activity, imageUri, min, 65283);
    }
}
