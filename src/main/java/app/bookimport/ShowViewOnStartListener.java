/*
 * Animation listener that sets the given view to VISIBLE when the animation starts, so an entry
 * animation runs on a shown view. The end and repeat callbacks are left empty.
 */
package app.bookimport;

import android.view.View;
import android.view.animation.Animation;

import com.elnoren.bookshelf.imports.ImportLocalBooksActivity;

public class ShowViewOnStartListener implements Animation.AnimationListener {
        public final ImportLocalBooksActivity activity;
        public final View view;

        public ShowViewOnStartListener(ImportLocalBooksActivity activity, View view) {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
