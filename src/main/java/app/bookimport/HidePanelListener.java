/*
 * Animation listener that sets the activity's panel view, fetched through
 * ImportLocalBooksActivity.getPanelView, to GONE as soon as the animation starts. The end and
 * repeat callbacks do nothing, so the panel leaves the layout before the animation runs.
 */
package app.bookimport;

import android.view.View;
import android.view.animation.Animation;

import com.elnoren.bookshelf.imports.ImportLocalBooksActivity;

public class HidePanelListener implements Animation.AnimationListener {

        public final ImportLocalBooksActivity activity;

        public HidePanelListener(ImportLocalBooksActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            ImportLocalBooksActivity.getPanelView(this.activity).setVisibility(View.GONE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
