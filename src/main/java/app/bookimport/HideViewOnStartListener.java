/*
 * Animation listener that sets the given view to GONE when the animation starts. Unlike
 * HideViewOnEndListener, the view leaves the layout before the animation plays, and the end and
 * repeat callbacks do nothing.
 */
package app.bookimport;

import android.view.View;
import android.view.animation.Animation;

import com.elnoren.bookshelf.imports.ImportLocalBooksActivity;

public class HideViewOnStartListener implements Animation.AnimationListener {
        public final ImportLocalBooksActivity activity;
        public final View view;

        public HideViewOnStartListener(ImportLocalBooksActivity activity, View view) {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            view.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
