/*
 * Handles gestures on the share screen: a detected right fling closes the activity with a
 * transition animation.
 */
package app.weibo;

import android.content.Context;

import app.util.AnimUtils;
import app.util.GestureListener;

import com.gartetor.weibo.WeiboShareActivity;

public class WeiboShareGestures extends GestureListener
{
	public final WeiboShareActivity activity;
	
	public WeiboShareGestures(WeiboShareActivity a, Context context) {
		super(context);
		activity = a;
	}

	@Override
	public void onFling2RightDetected() {
		AnimUtils.finishWithTransition(activity);
	}
}
