package app.home2;

import com.belvoro.DaYiLib.MainActivity;

import java.util.TimerTask;

/**
 * Resets the main screen's back-press count when the exit window has passed.
 */
public class RefreshTimerTask extends TimerTask {

	public final MainActivity activity;

	public RefreshTimerTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MainActivity.setBackPressCount(activity, 0);
	}
}
