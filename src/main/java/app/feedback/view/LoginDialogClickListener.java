/*
 * Dialog button handler that submits the login screen's form through LoginInfoActivity.submit,
 * whichever button index is passed.
 */
package app.feedback.view;

import android.content.DialogInterface;

import com.gartetor.ui.settings.LoginInfoActivity;

public class LoginDialogClickListener implements DialogInterface.OnClickListener {
    public final LoginInfoActivity activity;

    public LoginDialogClickListener(LoginInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LoginInfoActivity.submit(activity);
    }
}
