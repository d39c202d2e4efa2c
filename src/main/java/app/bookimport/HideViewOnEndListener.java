/*
 * Animation listener that sets the given view to GONE once the animation ends. An exit animation
 * therefore plays in full before the view leaves the layout, and the start and repeat callbacks do
 * nothing.
 */
package app.bookimport;

import android.view.View;
import android.view.animation.Animation;

import com.elnoren.bookshelf.imports.ImportLocalBooksActivity;

public class HideViewOnEndListener implements Animation.AnimationListener {
        public final ImportLocalBooksActivity activity;
        public final View view;

        public HideViewOnEndListener(ImportLocalBooksActivity activity, View view) {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            view.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
