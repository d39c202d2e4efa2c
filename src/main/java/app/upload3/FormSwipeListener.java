/*
 * Gesture listener for FileUploadFormActivity: a rightward fling closes the form and plays
 * fade_out and pull_in_left as its transition.
 */
package app.upload3;

import com.gartetor.R;
import android.content.Context;

import app.util.GestureListener;

import com.gartetor.upload.FileUploadFormActivity;

public class FormSwipeListener extends GestureListener {
	public final FileUploadFormActivity activity;

	public FormSwipeListener(FileUploadFormActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onFling2RightDetected() {
		// The transition override follows finish so it applies to this closing.
		activity.finish();
		activity.overridePendingTransition(R.anim.fade_out, R.anim.pull_in_left);
	}
}
