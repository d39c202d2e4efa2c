/*
 * Image-load callback for the login screen's avatar. A loaded bitmap is shown and, if no file
 * exists yet, saved to the mini avatar file and scanned. A null bitmap or a failed load shows the
 * default head image.
 */
package app.feedback.view;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.R;
import com.gartetor.ui.settings.LoginInfoActivity;

import app.image.loader.LoadFailure;
import app.image.loader.SimpleLoadListener;
import app.login.UserPreferences;

import java.io.File;

public class LoginAvatarListener extends SimpleLoadListener {
    public final LoginInfoActivity activity;

    public LoginAvatarListener(LoginInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage == null) {
            LoginInfoActivity.getAvatarView(activity).setImageResource(R.drawable.img_default_user_head);
        } else {
            LoginInfoActivity.getAvatarView(activity).setImageBitmap(loadedImage);
            File saveFile = new File(UserPreferences.getMiniAvatarFile(activity));
            // An existing file is kept as it is, so a later, different avatar bitmap is shown on
            // screen but is not written over it.
            if (!saveFile.exists()) {
                activity.saveBitmap(loadedImage, saveFile);
                // The scan runs only after saveBitmap, so it sees the newly written file.
                LoginInfoActivity.scanFile(activity, saveFile);
            }
        }
    }

    @Override
    public void onFailed(String url, View view, LoadFailure failure) {
        LoginInfoActivity.getAvatarView(activity).setImageResource(R.drawable.img_default_user_head);
    }
}
