/*
 * Dialog button listener that sends the user to school-district selection when no school id is
 * stored (-1), and to login otherwise. In each case a non-null AppFlags value swaps the explicit
 * activity class for an intent action. Unlike DeepLinkHandler.launchLoginOrDistrict it uses plain
 * startActivity, so no result code comes back and no parked launch resumes.
 */
package app.home;

import com.gartetor.R;

import app.home2.MineFragment;

import android.content.DialogInterface;
import android.content.Intent;

import app.AppFlags;
import app.login.UserPreferences;

import com.gartetor.school.SchoolDistrictActivity;
import com.gartetor.ui.LoginActivity;

public class LoginDialogClickListener implements DialogInterface.OnClickListener {

	public final MineFragment host;
	
	public LoginDialogClickListener(MineFragment host) {
		this.host=host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		if (UserPreferences.getSchoolId(host.activity) == -1) {
			String custom = AppFlags.serverHost;
			if (custom != null) {
				intent.setAction(custom);
			} else {
				intent.setClass(host.activity, SchoolDistrictActivity.class);
			}
		} else {
			String custom = AppFlags.cacheDir;
			if (custom != null) {
				intent.setAction(custom);
			} else {
				intent.setClass(host.activity, LoginActivity.class);
			}
		}
		host.activity.startActivity(intent);
		host.activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}
}
