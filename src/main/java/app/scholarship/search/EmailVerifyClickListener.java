/*
 * Dialog button handler that checks the typed email address and the verification code held by the
 * fragment's helper, then hands both to the fragment's submitEmail. The email is checked first.
 */
package app.scholarship.search;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.JournalDetailActivity;

import app.util.StringValidator;
import app.util.ToastUtils;

public class EmailVerifyClickListener implements DialogInterface.OnClickListener
{
	public final JournalDetailActivity.JournalDetailFragment owner;
	public final EditText emailInput;

	public EmailVerifyClickListener(JournalDetailActivity.JournalDetailFragment owner, EditText emailInput)
	{
		this.owner = owner;
		this.emailInput = emailInput;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		String code = JournalDetailActivity.JournalDetailFragment.getVerifyCodeHelper(this.owner).getCode();
		String email = this.emailInput.getText().toString();
		// An invalid email shows a toast and stops. A valid email with an empty code shows a
		// message asking for the verification code and returns before anything is submitted.
		if(!StringValidator.isEmail(email))
		{
			ToastUtils.showResource(this.owner.getActivity(), R.string.please_input_your_email_correctly);
		}
		else
		{
			if(TextUtils.isEmpty(code))
			{
				ToastUtils.showMessage(this.owner.getActivity(), "请输入验证码");
				return;
			}
			JournalDetailActivity.JournalDetailFragment.submitEmail(this.owner, email, code);
		}
	}
}
