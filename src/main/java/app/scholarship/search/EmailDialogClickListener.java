/*
 * Checks the email dialog's input before starting the email request. The email is validated first,
 * then the captcha, and submitEmailRequest runs only when both pass.
 */
package app.scholarship.search;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.ResourceChannelActivity;

import app.util.StringValidator;
import app.util.ToastUtils;

public class EmailDialogClickListener implements DialogInterface.OnClickListener {
    
    public final ResourceChannelActivity activity;

    public final EditText email;

    public EmailDialogClickListener(ResourceChannelActivity activity, EditText email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String captcha = ResourceChannelActivity.getCaptchaView(activity).getInputCode();
        String emailString = email.getText().toString();

        // A failed check shows a toast and returns without submitting. The captcha is read before
        // either check but is tested only after the email passes.
        if (!StringValidator.isEmail(emailString)) {
            ToastUtils.showResource(activity, R.string.please_input_your_email_correctly);
            return;
        }

        boolean isCapEmpty = TextUtils.isEmpty(captcha);
        if (isCapEmpty) {
            ToastUtils.showMessage(activity, "请输入验证码");
            return;
        }
        ResourceChannelActivity.submitEmailRequest(activity, emailString, captcha);
    }
}
