/*
 * Click handler that closes the LoginInfoActivity photo popup. The null check lets a tap do
 * nothing when the popup was never created, and the isShowing check does the same when it is
 * already hidden.
 */
package app.feedback.view;

import android.view.View;

import com.gartetor.ui.settings.LoginInfoActivity;

public class DismissClickListener implements View.OnClickListener {

    public final LoginInfoActivity activity;

    public DismissClickListener(LoginInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (LoginInfoActivity.getPhotoPopup(activity) != null && LoginInfoActivity.getPhotoPopup(activity).isShowing()) {
            LoginInfoActivity.getPhotoPopup(activity).dismiss();
        }
    }
}
