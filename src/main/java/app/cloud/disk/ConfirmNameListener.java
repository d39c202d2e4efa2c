/*
 * Handles the OK button of the open-disk dialog by reading the typed name. An empty name shows a
 * toast asking for one, and any other name asks the menu to open the disk under that name.
 */
package app.cloud.disk;

import app.util.ToastUtils;
import app.base.ResourceUtils;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

public class ConfirmNameListener implements DialogInterface.OnClickListener {

	public final DiskMenu menu;
	public final EditText nameInput;

	public ConfirmNameListener(DiskMenu menu, EditText nameInput) {
		this.menu = menu;
		this.nameInput = nameInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String newName = nameInput.getText().toString();
		if (TextUtils.isEmpty(newName)) {
			ToastUtils.showResource(DiskMenu.getContext(menu),ResourceUtils 
					.getStringId(DiskMenu.getContext(menu), "cloud_please_input_your_disk_name"));
			return;
		}
		
		DiskMenu.applyPublicState(menu,true, newName);
	}
}
