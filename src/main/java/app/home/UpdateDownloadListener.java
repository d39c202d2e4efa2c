/*
 * Upgrade button handler that opens Global.downloadUrl with an ACTION_VIEW intent, so the system
 * picks an app to handle the link, and then logs the update event through StatisticsLogger.
 */
package app.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.util.StatisticsLogger;

import com.elnoren.document.Global;

public class UpdateDownloadListener implements DialogInterface.OnClickListener {
	public final UpdateChecker owner;

	public UpdateDownloadListener(UpdateChecker owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setData(Uri.parse(Global.downloadUrl));
		UpdateChecker.getActivity(owner).startActivity(intent);
		StatisticsLogger.logAppUpdate(UpdateChecker.getActivity(owner));
	}
}
