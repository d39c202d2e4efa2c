/*
 * Runnable that turns a long press into a grid drag. It reports the press to the grid's callback,
 * marks the grid as dragging, vibrates for 50 ms and hides the pressed view. It then resets every
 * tracked item, pads the item list to the adapter count, and starts drawing the drag bitmap at the
 * touch-down point.
 */
package app.book.shelf;

import android.view.View;

import com.elnoren.bookshelf.GridView;

public class GridDragStartRunnable implements Runnable {
    public final com.elnoren.bookshelf.GridView gridView;

    public GridDragStartRunnable(com.elnoren.bookshelf.GridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void run() {
        if(GridView.getCallback(this.gridView) != null) {
            GridView.getCallback(this.gridView).onItemLongPress(GridView.getDragPosition(this.gridView));
        }

        GridView.setDragging(this.gridView, true);
        GridView.getVibrator(this.gridView).vibrate(50L);
        GridView.getDraggedView(this.gridView).setVisibility(View.INVISIBLE);

        int index;
        // Every existing item is reset. When the loop ends, index equals the list size, and the
        // padding loop below continues from that index.
        for(index = 0; index < GridView.getItems(this.gridView).size(); ++index) {
            GridView.getItems(this.gridView).get(index).reset();
        }

        // add placeholder items until there is one per adapter entry
        if(GridView.getItems(this.gridView).size() <= this.gridView.getAdapter().getCount()) {
            // For example, 5 tracked items and 8 adapter entries add placeholders for indices 5, 6
            // and 7. If the list is already longer than the adapter, nothing is added and nothing
            // is removed.
            for(; index < this.gridView.getAdapter().getCount(); ++index) {
                GridView.getItems(this.gridView).add(this.gridView.new GridItem(null, -1, -1));
            }
        }

        GridView.startDrag(this.gridView, GridView.getDragBitmap(this.gridView), GridView.getDownX(this.gridView), GridView.getDownY(this.gridView));
    }

}
