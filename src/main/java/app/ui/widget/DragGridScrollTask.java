/*
 * Runs one pass of edge autoscroll during a grid drag. When the finger's Y is past the lower or
 * upper scroll border, the pass picks a scroll distance of at most 80 px toward that edge and
 * reposts the grid's scroll runnable 40 ms later. Between the borders it scrolls by zero and
 * removes that runnable. Every pass then swaps the item under the finger's position and starts a
 * 200 ms smooth scroll.
 */
package app.ui.widget;

import android.view.View;

import com.gartetor.widget.DragGridView;

public class DragGridScrollTask implements Runnable {
    public final DragGridView grid;

    public DragGridScrollTask(DragGridView dragGridView) {
        grid = dragGridView;
    }

    @Override
    public void run() {
        View view;
        int scrollRate;
        int i;
        int j;
        if (DragGridView.moveYOf(grid) > DragGridView.downScrollBorderOf(grid)) {
            // This is the child for the last adapter position, and it is null while that cell is
            // off screen.
            view = grid.getChildAt(grid.getAdapter().getCount() - 1
                    - grid.getFirstVisiblePosition());
            if (view != null) {
                // The distance is how far the last cell extends below the grid, capped at 80. For
                // example, a bottom of 1030 in a grid 1000 high gives a scroll of 30, and a cell
                // that is not laid out gives 80.
                j = view.getBottom() - grid.getHeight();
                if (80 <= j)
                    j = 80;
                scrollRate = j;
            } else {
                scrollRate = 80;
            }
            DragGridView.handlerOf(grid).postDelayed(DragGridView.scrollRunnableOf(grid), 40L);
        } else if (DragGridView.moveYOf(grid) < DragGridView.upScrollBorderOf(grid)) {
            view = grid.getChildAt(0 - grid.getFirstVisiblePosition());
            if (view != null) {
                // The first cell's top is zero or negative once the grid has scrolled. Anything
                // below -80 is clamped, so an upward step moves at most 80 px.
                i = view.getTop();
                if (-80 >= i)
                    i = -80;
                scrollRate = i;
            } else {
                scrollRate = -80;
            }
            DragGridView.handlerOf(grid).postDelayed(DragGridView.scrollRunnableOf(grid), 40L);
        } else {
            scrollRate = 0;
            DragGridView.handlerOf(grid).removeCallbacks(DragGridView.scrollRunnableOf(grid));
        }
        // The swap runs on every pass, including those that do not scroll.
        DragGridView.swapItem(grid, DragGridView.moveXOf(grid), DragGridView.moveYOf(grid));
        grid.smoothScrollBy(scrollRate, 200);
    }
}
