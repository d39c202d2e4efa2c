/*
 * Dialog click handler that, for any button, shows the login controller's info dialog obtained
 * through getInfoDialog.
 */
package app.login;

import android.content.DialogInterface;

public class ShowDialogListener implements DialogInterface.OnClickListener {

	public final LoginController host;

	public ShowDialogListener(LoginController host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		LoginController.getInfoDialog(host).show();
	}

}
