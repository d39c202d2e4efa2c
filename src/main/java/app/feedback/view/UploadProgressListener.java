/*
 * Receives byte counts from ProgressMultipartEntity and converts each one to a percentage of the
 * activity's total bytes, capped at 100. The value is posted to the activity's handler so that the
 * text update runs on that handler's thread.
 */
package app.feedback.view;

import com.gartetor.ui.settings.LoginInfoActivity;

import app.ui.widget.ProgressMultipartEntity;

public class UploadProgressListener implements ProgressMultipartEntity.ProgressListener {

    public final LoginInfoActivity activity;

    public UploadProgressListener(LoginInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(long progress) {
        // Float division gives, for example, 3000 of 12000 bytes as 25. With a total of 0,
        // positive progress becomes infinity and is capped to 100, and zero progress gives NaN,
        // which casts to 0.
        int percent = (int) ((float) progress / LoginInfoActivity.getTotalBytes(activity) * 100.0F);
        if (percent > 100) {
            percent = 100;
        }
        LoginInfoActivity.getHandler(activity).post(new ProgressUpdateRunnable
                (this, percent));
    }
}
