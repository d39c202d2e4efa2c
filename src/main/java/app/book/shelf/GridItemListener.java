/*
 * Connects grid gestures to the shelf. A long press puts the shelf into book-editing mode. A
 * completed move reorders the adapter and then calls updateOrder, and the end of a drag triggers
 * nothing.
 */
package app.book.shelf;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.bookshelf.GridView;

public class GridItemListener implements GridView.GridItemCallback {
    public final BookShelf shelf;

    public GridItemListener(BookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onItemLongPress(int position) {
        this.shelf.onEditBook();
    }

    @Override
    public void onItemDragEnd(int from, int to) {
    }

    @Override
    public void onItemMoved(int from, int to) {
        // The adapter is reordered before updateOrder runs, so updateOrder sees the new positions.
        this.shelf.booksAdapter.moveBook(from, to);
        this.shelf.updateOrder();
    }
}
