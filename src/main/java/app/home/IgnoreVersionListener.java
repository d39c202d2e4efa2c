/*
 * Dialog button handler that stores the current Global.verName as the ignored version, which makes
 * UpdateChecker.isNewerVersion return false for it, then closes the dialog.
 */
package app.home;

import android.content.DialogInterface;

import app.collections.db.RssPreferences;

import com.elnoren.document.Global;

public class IgnoreVersionListener implements DialogInterface.OnClickListener {
	public final UpdateChecker owner;

	public IgnoreVersionListener(UpdateChecker owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RssPreferences.setIgnoredVersionName(UpdateChecker.getActivity(owner), Global.verName);
		dialog.dismiss();
	}
}
