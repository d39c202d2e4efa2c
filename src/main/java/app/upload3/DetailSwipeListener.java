/*
 * Gesture listener for FileUploadDetailActivity: a rightward fling finishes the activity and plays
 * fade_out and pull_in_left as its transition.
 */
package app.upload3;

import com.gartetor.R;
import android.content.Context;

import app.util.GestureListener;

import com.gartetor.upload.FileUploadDetailActivity;

public class DetailSwipeListener extends GestureListener {
	public final FileUploadDetailActivity activity;

	public DetailSwipeListener(FileUploadDetailActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onFling2RightDetected() {
		// overridePendingTransition is called right after finish so the closing transition uses
		// these animations.
		activity.finish();
		activity.overridePendingTransition(R.anim.fade_out, R.anim.pull_in_left);
	}
}
