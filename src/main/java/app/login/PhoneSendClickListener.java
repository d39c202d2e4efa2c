/*
 * Click handler that reads the phone field and, when it passes the mobile-number check, invokes
 * the callback with that single string; otherwise a toast reports the number as invalid.
 */
package app.login;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.util.StringValidator;
import app.util.ToastUtils;

import com.gartetor.R;

public class PhoneSendClickListener implements View.OnClickListener {

	public final LoginController host;
	public final EditText phoneInput;
	public final Context context;
	public final ActionCallback callback;

	public PhoneSendClickListener(LoginController host, EditText phoneInput,
			Context context, ActionCallback callback) {
		this.host = host;
		this.phoneInput = phoneInput;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		String phone = phoneInput.getText().toString();
		if (StringValidator.isMobile(phone)) {
			// A single argument is the shape LoginAction treats as a check-code request.
			callback.invoke(phone);
		} else {
			ToastUtils.showResource(context, R.string.phone_illegal);
		}
	}

}
