/*
 * Animation listener that makes the given view VISIBLE at the start of the animation, so an entry
 * animation is seen from its first frame. The end and repeat callbacks do nothing, and its
 * behaviour matches ShowViewOnStartListener.
 */
package app.bookimport;

import android.view.View;
import android.view.animation.Animation;

import com.elnoren.bookshelf.imports.ImportLocalBooksActivity;

public class ShowViewOnStartAltListener implements Animation.AnimationListener {

        public final ImportLocalBooksActivity activity;
        public final View view;

        public ShowViewOnStartAltListener(ImportLocalBooksActivity activity,
                                          View view) {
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
