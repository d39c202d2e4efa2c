/*
 * Handles gestures on the manager screen. A right fling closes it unless it was opened with the
 * extra "from" equal to "MainActivity"; downward flings keep the base behaviour.
 */
package app.weibo;

import android.content.Context;

import app.util.GestureListener;

import com.gartetor.weibo.WeiboManagerActivity;

public class WeiboManagerGestures extends GestureListener {

	public final WeiboManagerActivity activity;
	
	public WeiboManagerGestures(WeiboManagerActivity a, Context context) {
		super(context);
		activity = a;
	}

	@Override
	public boolean onFling2Right() {
		if (activity.getIntent().getStringExtra("from")==null || !activity.getIntent().getStringExtra("from").equals("MainActivity")) {
			activity.finish();
		}
		return super.onFling2Right();
	}
	
	@Override
	public boolean onFling2Down() {
		return super.onFling2Down();
	}
	
}
