/*
 * Confirm handler for a dialog input. It copies the typed text into the login screen's phone
 * field, then validates and sends a request with that same text.
 */
package app.feedback.view;

import android.view.View;
import android.widget.EditText;

import com.gartetor.ui.settings.LoginInfoActivity;

public class ConfirmInputClickListener implements View.OnClickListener {
    public final EditText input;
    public final LoginInfoActivity activity;

    public ConfirmInputClickListener(LoginInfoActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        LoginInfoActivity.getPhoneEdit(activity).setText(input.getText());
        LoginInfoActivity.validateAndRequest(activity, LoginInfoActivity.getContext(activity), input.getText().toString());
    }
}
