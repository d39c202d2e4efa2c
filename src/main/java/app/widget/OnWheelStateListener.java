package app.widget;

import com.gartetor.scholarship.widget.WheelView;

/**
 * Interface to listen to wheel's scrolling events.
 */
public interface OnWheelStateListener {

	/**
	 * Called when the wheel begins to scroll.
	 */
	void onScrollStarted(WheelView wheel);

	void onScrollFinished(WheelView wheel);

}
