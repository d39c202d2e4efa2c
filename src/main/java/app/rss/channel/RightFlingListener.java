/*
 * Gesture listener that closes the channel screen through finishWithResult when a fling to the
 * right is detected; other gestures keep the GestureListener base behaviour.
 */
package app.rss.channel;

import android.content.Context;

import app.util.GestureListener;

import com.gartetor.ui.rss.RssChannelContentActivity;

public class RightFlingListener extends GestureListener {

	public final RssChannelContentActivity activity;

	public RightFlingListener(RssChannelContentActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onFling2RightDetected() {
		RssChannelContentActivity.finishWithResult(activity);
	}
}
