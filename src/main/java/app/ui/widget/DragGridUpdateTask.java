/*
 * A Runnable that, when run, asks the drag grid to compute its item size and hands the result to
 * updateItemSize.
 */
package app.ui.widget;

import com.gartetor.widget.DragGridView;

public class DragGridUpdateTask implements Runnable {
    public final DragGridView grid;

    public DragGridUpdateTask(DragGridView dragGridView) {
        grid = dragGridView;
    }

    @Override
    public void run() {
        DragGridView.updateItemSize(grid, grid.computeItemSize());
    }
}
