package app.book.shelf;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.bookshelf.R;

/**
 * Runnable that writes the given count into the shelf's delete button. It uses the delete_num
 * string resource as a format, so the label can be updated from a posted task.
 */
public class SetDeleteCountRunnable implements Runnable {
    public final BookShelf shelf;
    public final int count;

    public SetDeleteCountRunnable(BookShelf shelf, int count) {
        this.shelf = shelf;
        this.count = count;
    }

    @Override
    public void run() {
        this.shelf.btnDel.setText(java.lang.String.format(this.shelf.getResources().getString(R.string.delete_num), new Object[]{Integer.valueOf(this.count)}));
    }
}
