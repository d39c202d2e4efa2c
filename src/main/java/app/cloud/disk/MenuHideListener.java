/*
 * Runs when the open dialog is cancelled rather than answered, and unchecks the menu's public
 * switch, as the cancel button does.
 */
package app.cloud.disk;

import android.content.DialogInterface;

public class MenuHideListener implements DialogInterface.OnCancelListener{

	public final DiskMenu menu;

	public MenuHideListener(DiskMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		DiskMenu.getPublicSwitch(menu).setChecked(false);
	}
}
