/*
 * Builds and shows a standard alert dialog with a message and an OK button that only closes it;
 * the overloads leave out the title or resolve both texts from resource ids.
 */
package app.base.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a message in a dialog with one OK button.
 */
public class DialogHelper {

	public static void showMessage(Context context, CharSequence title, CharSequence message) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	public static void showMessage(Context context, CharSequence message) {
		// Passes a null title, so the dialog sets no title text.
		showMessage(context, null, message);
	}

	public static void showMessage(Context context, int titleId, int messageId) {
		showMessage(context, context.getText(titleId), context.getText(messageId));
	}
}
