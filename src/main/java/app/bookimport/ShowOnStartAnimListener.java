/*
 * Animation listener that sets the given view VISIBLE the moment its animation starts, so a hidden
 * view appears and animates in; the repeat and end callbacks do nothing.
 */
package app.bookimport;

import android.view.View;
import android.view.animation.Animation;

import com.elnoren.bookshelf.imports.ScanBookResultActivity;

public class ShowOnStartAnimListener implements Animation.AnimationListener {
	public final ScanBookResultActivity activity;
	public final View view;
	
	public ShowOnStartAnimListener(ScanBookResultActivity activity,
			View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		view.setVisibility(View.VISIBLE);
	}
}
