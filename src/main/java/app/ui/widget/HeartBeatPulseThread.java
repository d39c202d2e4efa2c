/*
 * Background loop that, until the view reports stopped, posts code 2 to the view's handler while
 * the view is shrinking and code 1 otherwise, about every 5 ms.
 */
package app.ui.widget;

import android.os.SystemClock;

import com.gartetor.widget.HeartBeatShapeView;

public class HeartBeatPulseThread extends Thread {
	public final HeartBeatShapeView view;

	public HeartBeatPulseThread(HeartBeatShapeView view) {
		this.view = view;
	}

	@Override
	public void run() {
		while (!HeartBeatShapeView.isStopped(this.view)) {
			if (this.view.shrinking) {
				HeartBeatShapeView.getBeatHandler(this.view).sendEmptyMessage(2);
			} else {
				HeartBeatShapeView.getBeatHandler(this.view).sendEmptyMessage(1);
			}
			SystemClock.sleep(5L);
		}

	}
}
