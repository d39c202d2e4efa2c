/*
 * Handles the confirm button of a verification dialog on a newspaper category screen. It reads the
 * entered code, checks the typed email only when the activity has no email already, and passes
 * category, email and code to the activity. Any failed check shows a toast and returns without
 * submitting.
 */
package app.scholarship.search;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.NewspaperOneCategoryInfoActivity;

import app.util.StringValidator;
import app.util.ToastUtils;

public class EmailVerifyClickListener2 implements DialogInterface.OnClickListener {

	public final NewspaperOneCategoryInfoActivity activity;
	public final EditText emailInput;
	public final String category;

	public EmailVerifyClickListener2(NewspaperOneCategoryInfoActivity activity, EditText emailInput, String category) {
		this.activity = activity;
		this.emailInput = emailInput;
		this.category = category;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String verifyCode = NewspaperOneCategoryInfoActivity.getCodeInput(activity).getCode();
		// Stays null when the activity already has an email, and that null is what gets submitted.
		String emailAddress = null;
		
		// The email is checked before the code, so when both are wrong only the email message
		// appears.
		if (!NewspaperOneCategoryInfoActivity.hasEmail(activity)) {
			emailAddress = emailInput.getText().toString();
			if (!StringValidator.isEmail(emailAddress)) {
				ToastUtils.showResource(activity, R.string.please_input_your_email_correctly);
				return;
			}
		}
		
		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtils.showMessage(activity, "请输入验证码");
			return;
		}
		
		activity.submitVerifyCode(category, emailAddress, verifyCode);
	}
	
	
}
