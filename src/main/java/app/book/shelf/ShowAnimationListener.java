package app.book.shelf;

import android.view.View;
import android.view.animation.Animation;

import com.elnoren.bookshelf.BookShelf;

/**
 * Animation listener that makes the view visible as soon as the animation starts, so the animation
 * plays on a shown view. The end and repeat events are ignored.
 */
public class ShowAnimationListener implements Animation.AnimationListener {
    public final BookShelf shelf;
    public final View view;

    public ShowAnimationListener(BookShelf shelf, View view) {
        this.shelf = shelf;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
