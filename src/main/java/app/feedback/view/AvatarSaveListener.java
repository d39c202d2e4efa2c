/*
 * Writes a loaded bitmap to the avatar file and then asks LoginInfoActivity to upload it under the
 * given upload name. A load that ends without a bitmap does nothing.
 */
package app.feedback.view;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.ui.settings.LoginInfoActivity;

import app.image.loader.SimpleLoadListener;

import java.io.File;

public class AvatarSaveListener extends SimpleLoadListener {

    public final File avatarFile;
    public final LoginInfoActivity activity;
    public final String uploadName;

    public AvatarSaveListener(LoginInfoActivity activity, File avatar, String uploadName) {
        this.activity = activity;
        this.avatarFile = avatar;
        this.uploadName = uploadName;
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage == null) {
            return;
        }
        // Any file already at the avatar path is removed before the new bitmap is written there.
        if (avatarFile.exists()) {
            avatarFile.delete();
        }
        activity.saveBitmap(loadedImage, avatarFile, 70);
        // The upload is started only after saveBitmap has returned.
        LoginInfoActivity.uploadAvatar(activity, uploadName);
    }
}
