/*
 * Animation listener that makes the given view VISIBLE when its animation begins, so the view is
 * shown for the whole animation; the repeat and end callbacks are empty.
 */
package app.bookimport;

import android.view.View;
import android.view.animation.Animation;

import com.elnoren.bookshelf.imports.ScanBookResultActivity;

public class ShowOnStartListener implements Animation.AnimationListener {

			public final ScanBookResultActivity activity;
			public final View view;
			
			public ShowOnStartListener(ScanBookResultActivity activity, View view) {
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
