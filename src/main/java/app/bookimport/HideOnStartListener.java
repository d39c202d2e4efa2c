/*
 * Animation listener that hides the given view (GONE) as soon as the animation starts, rather than
 * after it ends; the repeat and end callbacks do nothing.
 */
package app.bookimport;

import android.view.View;
import android.view.animation.Animation;

import com.elnoren.bookshelf.imports.ScanBookResultActivity;

public class HideOnStartListener implements Animation.AnimationListener {
	public final ScanBookResultActivity activity;
	public final View view;
	
	public HideOnStartListener(ScanBookResultActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		view.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}
};
