/*
 * Restores the login info screen after an upload. It hides the progress display, makes the avatar
 * view clickable again and reloads the avatar, then shows the message as a short toast; a null
 * message shows no toast.
 */
package app.feedback.view;

import android.view.View;
import android.widget.Toast;

import com.gartetor.ui.settings.LoginInfoActivity;

public class UploadFinishRunnable implements Runnable {

    public final LoginInfoActivity activity;
    public final String message;

    public UploadFinishRunnable(LoginInfoActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        LoginInfoActivity.updateProgress(activity, View.GONE);
        LoginInfoActivity.getAvatarView(activity).setClickable(true);
        LoginInfoActivity.loadAvatar(activity);
        if (message != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

}
