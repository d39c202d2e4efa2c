/*
 * Dispatches by argument count: a single phone string requests a check code, while phone, email
 * and code start a LoginRequestTask on a new thread using the account type from the stored login
 * result.
 */
package app.login;

import android.content.Context;

import com.gartetor.document.LoginResultInfo;

public class LoginAction implements ActionCallback {
	
	public final LoginController host;
	public final Context         context;
	public final LoginResultInfo loginInfo;

	public LoginAction(LoginController host, Context context, LoginResultInfo info) {
		this.host = host;
		this.context = context;
		loginInfo = info;
	}

	@Override
	public void invoke(Object... args) {
		if (args.length == 1) {
			String phone = (String) args[0];
			LoginController.sendCheckCodeFor(host, context, phone);
		} else {
			String phone = (String) args[0];
			String email = (String) args[1];
			String code = (String) args[2];
			new Thread(host.new LoginRequestTask(loginInfo.getType(), phone, email, code, context)).start();
		}
	}

}
