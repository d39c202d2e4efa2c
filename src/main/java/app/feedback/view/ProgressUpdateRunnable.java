/*
 * Posted by UploadProgressListener to the activity's handler. It sets the activity's progress text
 * to the percentage, so for example 42 becomes "42%".
 */
package app.feedback.view;

import com.gartetor.ui.settings.LoginInfoActivity;

public class ProgressUpdateRunnable implements Runnable {

    public final UploadProgressListener owner;
    public final int percent;

    public ProgressUpdateRunnable(UploadProgressListener owner, int progress) {
        this.owner = owner;
        this.percent = progress;
    }

    @Override
    public void run() {
        LoginInfoActivity.getProgressText(owner.activity).setText(percent + "%");
    }
}
