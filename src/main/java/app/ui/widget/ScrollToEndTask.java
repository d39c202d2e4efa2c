/*
 * A Runnable that scrolls the sliding menu horizontally to the empty view's current width, with
 * vertical scroll at zero.
 */
package app.ui.widget;

import com.gartetor.widget.SlidingMenuView;

public class ScrollToEndTask implements Runnable {
    public final SlidingMenuView menu;

    public ScrollToEndTask(SlidingMenuView menuView) {
        menu = menuView;
    }

    @Override
    public void run() {
        menu.scrollTo(SlidingMenuView.emptyViewOf(menu).getWidth(), 0);
    }
}
