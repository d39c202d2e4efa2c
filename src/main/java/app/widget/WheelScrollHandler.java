/*
 * Drives a WheelView's scroller one message at a time: each message advances the scroller, scrolls
 * the wheel by the change since the last position, and re-posts the same what until the scroller
 * finishes. The final message then ends the scroll with handleScrollEnd when what is 0, or
 * finishScrolling otherwise.
 */
package app.widget;

import android.os.Handler;
import android.os.Message;

import com.gartetor.scholarship.widget.WheelView;

/**
 * A handler class to handle wheels scrolling.
 */

public class WheelScrollHandler extends Handler{
	
	public final WheelView wheel;
	
	public WheelScrollHandler(WheelView wheel) {
		this.wheel = wheel;
	}
	
	@Override
	public void handleMessage(Message msg) {
		WheelView.getScroller(this.wheel).computeScrollOffset();
		int currentY = WheelView.getScroller(this.wheel).getCurrY();
		// Previous minus current Y, so a scroller moving from 100 to 130 scrolls the wheel by -30.
		int delta = WheelView.getLastScrollY(this.wheel) - currentY;
		WheelView.setLastScrollY(this.wheel, currentY);
		if (delta != 0) {
			WheelView.doScroll(this.wheel,delta);
		}
		// stop the scroller once it is near its final position.
		if (Math.abs(currentY
				- WheelView.getScroller(this.wheel).getFinalY()) < 1) {
			WheelView.getScroller(this.wheel).getFinalY();
			WheelView.getScroller(this.wheel).forceFinished(true);
		}

		if (!WheelView.getScroller(this.wheel).isFinished()) {
			WheelView.getScrollHandler(this.wheel).sendEmptyMessage(msg.what);
		} else if (msg.what == 0) {
			WheelView.handleScrollEnd(this.wheel);
		} else {
			this.wheel.finishScrolling();
		}
	}
}
