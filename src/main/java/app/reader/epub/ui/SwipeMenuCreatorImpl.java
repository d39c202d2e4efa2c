/*
 * Gives every row the same swipe menu by delegating to the view, which adds one delete item on the
 * right; the left menu and view type are unused.
 */
package app.reader.epub.ui;

import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;

public class SwipeMenuCreatorImpl implements SwipeMenuCreator {
    public final BookmarkView view;

    public SwipeMenuCreatorImpl(BookmarkView view) {
        this.view = view;
    }

    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
        view.createSwipeMenu(rightMenu);
    }
}
