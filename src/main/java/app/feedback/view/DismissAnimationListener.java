/*
 * Animation callback for an ImageAdapter: when the animation ends it dismisses the adapter's popup
 * window, so the window stays on screen until the animation has finished.
 */
package app.feedback.view;

import android.view.animation.Animation;

public class DismissAnimationListener implements Animation.AnimationListener {
	public final ImageAdapter owner;

	public DismissAnimationListener(ImageAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		// Nothing
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ImageAdapter.popupWindowOf(owner).dismiss();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Nothing
	}
}
