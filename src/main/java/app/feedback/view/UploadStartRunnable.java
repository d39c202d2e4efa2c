/*
 * Runnable that first marks the avatar as fetched on the activity and then passes the token to
 * handleUploadResponse.
 */
package app.feedback.view;

import com.gartetor.ui.settings.LoginInfoActivity;

public class UploadStartRunnable implements Runnable {

    public final LoginInfoActivity activity;
    public final String token;

    public UploadStartRunnable(LoginInfoActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void run() {
        LoginInfoActivity.setAvatarFetched(activity, true);
        LoginInfoActivity.handleUploadResponse(activity, token);
    }
}
