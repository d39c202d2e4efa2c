/*
 * While an item is being dragged, this runs repeatedly and scrolls the grid when the drag point
 * passes above the top bound or below the bottom bound. Each run scrolls by at most 100 pixels and
 * posts the grid's auto-scroll runnable again after 50 ms. Once the drag point is back between the
 * bounds, the pending runs are removed.
 */
package app.book.shelf;

import android.view.View;

import com.elnoren.bookshelf.GridView;

/**
 * Scrolls the grid while an item is dragged past its top or bottom bound and reschedules itself.
 */
public class GridAutoScrollRunnable implements Runnable {
    public final com.elnoren.bookshelf.GridView gridView;

    public GridAutoScrollRunnable(com.elnoren.bookshelf.GridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void run() {
        int dragY = GridView.getDragY(this.gridView);
        int bottomBound = GridView.getBottomScrollBound(this.gridView);
        int distance = 0;
        if(dragY > bottomBound) {
            // This is the view for the last adapter position, indexed relative to the first
            // visible position. It is null while that position is not laid out.
            View lastChild = this.gridView.getChildAt(this.gridView.getAdapter().getCount() - 1 - this.gridView.getFirstVisiblePosition());
            if(lastChild != null) {
                int remaining = lastChild.getBottom() - this.gridView.getHeight();
                // The downward step is the smaller of 100 and the space left below the grid. For
                // example, a last child whose bottom is 1250 in a grid 1200 tall gives 50. If the
                // last child is not on screen, the step is a full 100.
                distance = 100 <= remaining ? 100 : remaining;
            } else {
                distance = 100;
            }

            GridView.getAutoScrollHandler(this.gridView).postDelayed(GridView.getAutoScrollRunnable(this.gridView), 50L);
        } else if(GridView.getDragY(this.gridView) < GridView.getTopScrollBound(this.gridView)) {
            View firstChild = this.gridView.getChildAt(0 - this.gridView.getFirstVisiblePosition());
            if(firstChild != null) {
                int top = firstChild.getTop();
                // The upward step is the larger of -100 and the first child's top. For example, a
                // top of -40 gives -40, and a top of -300 gives -100. If position 0 is not on
                // screen, getChildAt returns null and the step is -100.
                distance = -100 >= top ? -100 : top;
            } else {
                distance = -100;
            }

            GridView.getAutoScrollHandler(this.gridView).postDelayed(GridView.getAutoScrollRunnable(this.gridView), 50L);
        } else {
            // Inside the bounds, the distance stays 0, so the smooth scroll below does not move
            // the grid.
            GridView.getAutoScrollHandler(this.gridView).removeCallbacks(GridView.getAutoScrollRunnable(this.gridView));
        }

        // The drag is redrawn at the stored drag coordinates on every run, whether or not the grid
        // scrolls.
        GridView.updateDrag(this.gridView, GridView.getDragX(this.gridView), GridView.getDragY(this.gridView));
        this.gridView.smoothScrollBy(distance, 200);
    }

}
