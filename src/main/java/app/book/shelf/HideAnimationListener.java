/*
 * Animation listener that sets the view to GONE as soon as the animation starts, not when it ends.
 * The end and repeat events are ignored.
 */
package app.book.shelf;

import android.view.View;
import android.view.animation.Animation;

import com.elnoren.bookshelf.BookShelf;

public class HideAnimationListener implements Animation.AnimationListener {
    public final BookShelf shelf;
    public final View view;

    public HideAnimationListener(BookShelf shelf, View view) {
        this.shelf = shelf;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
