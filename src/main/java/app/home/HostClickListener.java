/*
 * Click listener that calls the host fragment's openAccount for any clicked view.
 */
package app.home;

import app.home2.MineFragment;

import android.view.View;

public class HostClickListener implements View.OnClickListener {
	
	public final MineFragment host;
	
	public HostClickListener(MineFragment host) {
		this.host=host;
	}

	@Override
	public void onClick(View v) {
		host.openAccount();
    }

}
