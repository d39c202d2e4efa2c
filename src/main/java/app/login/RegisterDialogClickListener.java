/*
 * Dialog button handler for registration: validates phone, email and check code in that order,
 * shows a toast for the first failure, and on success invokes the callback with all three values
 * and closes the dialog.
 */
package app.login;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import app.ui.CustomerDialog;
import app.util.StringValidator;
import app.util.ToastUtils;

import com.gartetor.R;

public class RegisterDialogClickListener implements DialogInterface.OnClickListener {

	public final LoginController host;
	public final EditText phoneInput;
	public final EditText emailInput;
	public final EditText codeInput;
	public final Context context;
	public final ActionCallback callback;
	public final CustomerDialog dialog;

	public RegisterDialogClickListener(LoginController host, EditText phoneInput,
			EditText emailInput, EditText codeInput, Context context, ActionCallback callback,
			CustomerDialog dialog) {
		this.host = host;
		this.phoneInput = phoneInput;
		this.emailInput = emailInput;
		this.codeInput = codeInput;
		this.context = context;
		this.callback = callback;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String phone = phoneInput.getText().toString();
		String email = emailInput.getText().toString();
		String code = codeInput.getText().toString();
		// Checks stop at the first failure, so only one toast appears per click even when several
		// fields are wrong.
		if (!StringValidator.isMobile(phone)) {
			ToastUtils.showResource(context, R.string.phone_illegal);
		} else if (!StringValidator.isEmail(email)) {
			ToastUtils.showResource(context, R.string.email_illegal);
		} else if (TextUtils.isEmpty(code)) {
			ToastUtils.showResource(context, R.string.please_input_checkcode);
		} else {
			callback.invoke(phone, email, code);
			// Dismisses the CustomerDialog stored at construction, not the DialogInterface passed
			// to onClick, and only after the callback has run.
			this.dialog.dismiss();
		}

	}

}
