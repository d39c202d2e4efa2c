/*
 * Links shelf grid gestures to the shelf: a long press enters edit mode unless it is already on,
 * and every completed move reorders the adapter's list and saves the new order straight away.
 */
package app.home;

import com.elnoren.bookshelf.GridView;

public class DragListener implements GridView.GridItemCallback{

    public final ShelfActivity shelf;
    
    public DragListener(ShelfActivity activity){
        shelf = activity;
    }

    @Override
    public void onItemLongPress(int position) {
        if(!shelf.adapter.isSelectionMode()){
            ShelfActivity.setEditModeOf(shelf, true);
        }
    }

    @Override
    public void onItemDragEnd(int startPos, int endPos) {}

    @Override
    public void onItemMoved(int oldPos, int newPos) {
        shelf.adapter.moveItem(oldPos, newPos);
        ShelfActivity.saveChannelsOf(shelf);        
    }
}
