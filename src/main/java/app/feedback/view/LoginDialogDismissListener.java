/*
 * When the login dialog closes, this sets any running check-code countdown's remaining seconds to
 * 0 and clears the activity's reference to it, so a later code request creates a new one.
 */
package app.feedback.view;

import android.content.DialogInterface;

import com.gartetor.ui.settings.LoginInfoActivity;

public class LoginDialogDismissListener implements DialogInterface.OnDismissListener {
    public final LoginInfoActivity activity;

    public LoginDialogDismissListener(LoginInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (LoginInfoActivity.getCountdown(activity) != null) {
            LoginInfoActivity.getCountdown(activity).setSecondsLeft(0);
            LoginInfoActivity.setCountdown(activity, null);
        }
    }
}
