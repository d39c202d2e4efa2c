/*
 * Dialog button handler that checks the email typed into the given field and the code from the
 * activity's verify-code view, then calls sendToEmail with the stored keyword. The email is
 * checked first, so when the email is bad and the code is missing only the email message shows.
 * Each failed check shows a toast and returns without sending.
 */
package app.scholarship.search;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import app.util.StringValidator;
import app.util.ToastUtils;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.SearchNewspaperActivity;

public class SendEmailClickListener implements DialogInterface.OnClickListener {
	public final SearchNewspaperActivity activity;
	public final EditText emailInput;
	public final String keyword;

	public SendEmailClickListener(SearchNewspaperActivity activity, EditText emailInput,
			String keyword) {
		this.activity = activity;
		this.emailInput = emailInput;
		this.keyword = keyword;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String verifyCode = SearchNewspaperActivity.getVerifyCodeView(activity).getCode();
		String email = emailInput.getText().toString();
		if (!StringValidator.isEmail(email)) {
			ToastUtils.showResource(activity, R.string.please_input_your_email_correctly);
			return;
		}

		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtils.showMessage(activity, "请输入验证码");
			return;
		}

		activity.sendToEmail(keyword, email, verifyCode);
	}
}
