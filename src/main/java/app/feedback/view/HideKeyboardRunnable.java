/*
 * Runnable meant to be posted and run later against the login activity.
 */
package app.feedback.view;

import com.gartetor.ui.settings.LoginInfoActivity;

/**
 * 隐藏输入法软键盘
 */
public class HideKeyboardRunnable implements Runnable {
    public final LoginInfoActivity activity;

    public HideKeyboardRunnable(LoginInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Does nothing when no view has focus, because the keyboard is hidden through the focused
        // view's window token. Flag 0 adds no extra hide conditions.
        if (activity.getCurrentFocus() != null) {
            LoginInfoActivity.getInputMethodManager(activity)
                    .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
