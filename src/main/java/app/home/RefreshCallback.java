/*
 * Callback for cover downloads: when a task finishes it refreshes the shelf grid, unless an item
 * is being dragged.
 */
package app.home;

import app.asynctask.AsyncCallbackAdapter;

public class RefreshCallback extends AsyncCallbackAdapter {

    public final ShelfActivity shelf;
    
    public RefreshCallback(ShelfActivity shelf) {
        super();
        this.shelf = shelf;
    }

    @Override
    public void onPostExecute(Object result) {
        if (!shelf.gridView.isDragging()){
            shelf.adapter.notifyDataSetChanged();
        }
    }
}
