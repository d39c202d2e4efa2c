/*
 * Turns a rightward fling detected by GestureListener into closing the list activity, through the
 * static finishActivity helper on NPCommonListFragmentActivity.
 */
package app.contentcenter.ui;

import android.content.Context;

import app.util.GestureListener;

import com.gartetor.ui.contentcenter.NPCommonListFragmentActivity;

public class ContentBackListener extends GestureListener {
	
	public final NPCommonListFragmentActivity activity;

	public ContentBackListener(NPCommonListFragmentActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onFling2RightDetected() {
		NPCommonListFragmentActivity.finishActivity(activity);
	}
}
