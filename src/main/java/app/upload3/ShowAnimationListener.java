/*
 * Animation callback for FileUploadActivity that makes the panel view visible when the animation
 * starts, so the panel is on screen for the whole run; end and repeat do nothing.
 */
package app.upload3;

import android.view.View;
import android.view.animation.Animation;

import com.gartetor.upload.FileUploadActivity;

public class ShowAnimationListener implements Animation.AnimationListener {
	public final FileUploadActivity activity;

	public ShowAnimationListener(FileUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		FileUploadActivity.getPanelView(activity).setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Nothing
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Nothing
	}
}
