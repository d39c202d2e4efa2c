/*
 * A dialog button listener that sends the user to this app's notification settings and then closes
 * the dialog; the page it opens depends on the Android version.
 */
package app.core.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the system page where the user turns on this app's notifications.
 */
public class OpenSettingsListener implements DialogInterface.OnClickListener {

	public final Activity activity;

	public OpenSettingsListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent;
		// From Android O the per-app notification page exists and takes the package as an extra;
		// older versions fall back to the app's details page, addressed by a package: URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
		} else {
			intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
		}
		activity.startActivity(intent);
		dialog.dismiss();
	}
}
