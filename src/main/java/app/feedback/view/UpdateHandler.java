/*
 * Receives UpdateCheckThread's messages on the thread whose looper it was created with. Message 0
 * turns the update-checking state on. Message 1 turns it off and then calls runUpdateCheck. Any
 * other what value is ignored.
 */
package app.feedback.view;

import android.os.Handler;
import android.os.Message;

import com.gartetor.ui.settings.AboutBelvoroActivity;

public class UpdateHandler extends Handler {
    public final AboutBelvoroActivity activity;

    public UpdateHandler(AboutBelvoroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                AboutBelvoroActivity.setUpdateChecking(activity, true);
                break;
            case 1:
                AboutBelvoroActivity.setUpdateChecking(activity, false);
                AboutBelvoroActivity.runUpdateCheck(activity);
                break;
        }
    }
}
