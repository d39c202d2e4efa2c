/*
 * Runnable that opens the soft keyboard for whichever view holds focus in the login activity. With
 * no focused view it does nothing, and flag 0 adds no options.
 */
package app.feedback.view;

import com.gartetor.ui.settings.LoginInfoActivity;

public class ShowKeyboardRunnable implements Runnable {
    public final LoginInfoActivity activity;

    public ShowKeyboardRunnable(LoginInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.getCurrentFocus() != null) {
            LoginInfoActivity.getInputMethodManager(activity)
                    .showSoftInput(activity.getCurrentFocus(), 0);
        }
    }
}
