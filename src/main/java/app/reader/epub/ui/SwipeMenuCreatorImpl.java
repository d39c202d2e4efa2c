package app.reader.epub.ui;

import a.n.b.a.h;
import a.n.b.a.j;

/**
 * Builds only the right-side swipe menu; the left menu and view type are ignored.
 */
public class SwipeMenuCreatorImpl implements j {
    public final BookmarkView view;

    public SwipeMenuCreatorImpl(BookmarkView view) {
        this.view = view;
    }

    @Override
    public void a(h leftMenu, h rightMenu, int viewType) {
        view.createSwipeMenu(rightMenu);
    }
}
