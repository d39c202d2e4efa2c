/*
 * Handles a click on the thesis email dialog. It reads the code from the activity's seccode view
 * and the typed address, and passes both to SearchThesisActivity.submitEmail only if both checks
 * pass.
 */
package app.scholarship.search;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import app.util.StringValidator;
import app.util.ToastUtils;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.SearchThesisActivity;

public class ThesisEmailDialogListener implements DialogInterface.OnClickListener {
	
	public final SearchThesisActivity activity;
	public final EditText emailInput;

	public ThesisEmailDialogListener(SearchThesisActivity activity, EditText emailInput) {
		super();
		this.activity = activity;
		this.emailInput = emailInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String seccode = SearchThesisActivity.getSeccodeView(activity).getSeccode();
		String email = emailInput.getText().toString();
		// The address is checked first, so if both inputs are wrong only the email message shows.
		// Each failure shows a toast and returns without submitting.
		if (!StringValidator.isEmail(email)) {
			ToastUtils.showResource(activity, R.string.please_input_your_email_correctly);
			return;
		}
		if (TextUtils.isEmpty(seccode)) {
			ToastUtils.showMessage(activity, "请输入验证码");
			return;
		}
		SearchThesisActivity.submitEmail(activity, email, seccode);
	}
	
}
