/*
 * Animation callback for FileUploadActivity that sets the panel view to GONE as soon as the
 * animation starts, not when it ends; start is the only callback that has any effect.
 */
package app.upload3;

import android.view.View;
import android.view.animation.Animation;

import com.gartetor.upload.FileUploadActivity;

public class HideAnimationListener implements Animation.AnimationListener {
	public final FileUploadActivity activity;

	public HideAnimationListener(FileUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		FileUploadActivity.getPanelView(activity).setVisibility(View.GONE);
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
