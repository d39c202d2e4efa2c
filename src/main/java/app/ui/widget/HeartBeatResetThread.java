/*
 * Background loop that, until the view reports stopped, posts code 2 while the view is shrinking
 * and code 0, easing the heart toward its target, otherwise, about every 5 ms.
 */
package app.ui.widget;

import android.os.SystemClock;

import com.gartetor.widget.HeartBeatShapeView;

public class HeartBeatResetThread extends Thread {
	public final HeartBeatShapeView view;

	public HeartBeatResetThread(HeartBeatShapeView view) {
		this.view = view;
	}

	@Override
	public void run() {
		while (!HeartBeatShapeView.isStopped(this.view)) {
			if (this.view.shrinking)
				HeartBeatShapeView.getBeatHandler(this.view).sendEmptyMessage(2);
			else {
				HeartBeatShapeView.getBeatHandler(this.view).sendEmptyMessage(0);
			}
			SystemClock.sleep(5L);
		}
	}
}
