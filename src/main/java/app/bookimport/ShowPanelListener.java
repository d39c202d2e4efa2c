/*
 * Animation listener that sets the activity's panel view, from
 * ImportLocalBooksActivity.getPanelView, to VISIBLE when the animation starts. The panel is
 * therefore shown while it animates in, and the end and repeat callbacks do nothing.
 */
package app.bookimport;

import android.view.View;
import android.view.animation.Animation;

import com.elnoren.bookshelf.imports.ImportLocalBooksActivity;

public class ShowPanelListener implements Animation.AnimationListener {

        public final ImportLocalBooksActivity activity;

        public ShowPanelListener(ImportLocalBooksActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            ImportLocalBooksActivity.getPanelView(this.activity).setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
