/*
 * Each time the sliding menu finishes opening, the activity's playback callback is refreshed,
 * provided one is set.
 */
package app.home;

import com.gartetor.ui.MainActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MenuRefreshListener implements SlidingMenu.OnOpenedListener {
	
	public final MainActivity activity;

	public MenuRefreshListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOpened() {
		if (MainActivity.getPlaybackCallback(activity) != null) {
			MainActivity.getPlaybackCallback(activity).refresh();
		}
	}

}
