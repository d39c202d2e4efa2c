package app.home2;

import com.belvoro.DaYiLib.MainActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Refreshes the account page when the side menu opens, if a listener is set.
 */
public class MenuOpenedListener implements SlidingMenu.OnOpenedListener {

	public final MainActivity activity;

	public MenuOpenedListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOpened() {
		if (MainActivity.getMenuListener(activity) != null) {
			MainActivity.getMenuListener(activity).refresh();
		}
	}
}
