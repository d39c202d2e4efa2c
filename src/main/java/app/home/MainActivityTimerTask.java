/*
 * Timer task that resets the main activity's back-press counter to zero when the timer fires on
 * the timer's thread.
 */
package app.home;

import com.gartetor.ui.MainActivity;

import java.util.TimerTask;

public class MainActivityTimerTask extends TimerTask {

	public final MainActivity activity;
	
	public MainActivityTimerTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MainActivity.setBackPressCount(activity, 0);
	}

}
