/*
 * Click listener that opens the settings activity from the host fragment's activity with a zoom
 * transition, for any clicked view.
 */
package app.home;

import com.gartetor.R;

import app.home2.MineFragment;

import android.content.Intent;
import android.view.View;

import com.gartetor.ui.settings.SettingsActivity;

public class SettingsClickListener implements View.OnClickListener {
	
	public final MineFragment host;
	
	public SettingsClickListener(MineFragment host) {
		this.host=host;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(host.activity, SettingsActivity.class);
		host.activity.startActivity(intent);
		// This call must follow startActivity to apply to that launch.
		host.activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

}
