/*
 * Negative dialog button handler that only dismisses the update dialog; the ignored version is
 * left as it was, so the prompt can appear again.
 */
package app.home;

import android.content.DialogInterface;

public class UpdateCancelListener implements DialogInterface.OnClickListener {
	public final UpdateChecker owner;

	public UpdateCancelListener(UpdateChecker owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
