/*
 * Animation listener that hides the given view (GONE) only once the animation has finished, so the
 * view stays on screen while it animates; the start and repeat callbacks do nothing.
 */
package app.bookimport;

import android.view.View;
import android.view.animation.Animation;

import com.elnoren.bookshelf.imports.ScanBookResultActivity;

public class HideOnEndListener implements Animation.AnimationListener {
			public final ScanBookResultActivity activity;
			public final View view;
			public HideOnEndListener(ScanBookResultActivity activity, View view) {
				this.activity = activity;
				this.view = view;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
	
			@Override
			public void onAnimationStart(Animation animation) {			
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				
			}
		};
