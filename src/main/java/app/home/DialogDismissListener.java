/*
 * Dismisses the dialog on any button press, without looking at which button it was.
 */
package app.home;

import android.content.DialogInterface;

import com.gartetor.ui.MainActivity;

public class DialogDismissListener implements DialogInterface.OnClickListener {
	
	public final MainActivity activity;

	public DialogDismissListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
