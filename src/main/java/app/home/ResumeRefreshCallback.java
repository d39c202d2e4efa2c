/*
 * Refresh callback that responds by calling the host fragment's onResume directly.
 */
package app.home;

import app.home2.MineFragment;

public class ResumeRefreshCallback implements MineFragment.RefreshListener {
	
	public final MineFragment host;
	
	public ResumeRefreshCallback(MineFragment host) {
		this.host=host;
	}

	@Override
	public void refresh() {
		host.onResume();
	}
}
