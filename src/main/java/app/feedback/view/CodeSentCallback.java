/*
 * Background job that requests a check code for one phone number, then starts a fresh countdown on
 * the login screen.
 */
package app.feedback.view;

import app.ApiUrls;
import app.asynctask.BackgroundJobTask;
import app.util.NetworkUtils;

import com.gartetor.ui.settings.LoginInfoActivity;

public class CodeSentCallback implements BackgroundJobTask.Job {
    public final String phone;
    public final LoginInfoActivity activity;

    public CodeSentCallback(LoginInfoActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void run() {
        // The phone is put into the sendCheckCodeUrl format. The response is not read, so the
        // countdown starts whatever the server answers.
        NetworkUtils.fetchResponse(String.format(ApiUrls.sendCheckCodeUrl, phone));
        // The countdown is stored on the activity before it is posted, so
        // LoginDialogDismissListener can find it later.
        LoginInfoActivity.setCountdown(activity, activity.new Countdown(60));
        LoginInfoActivity.getHandler(activity).post(LoginInfoActivity.getCountdown(activity));
    }
}
