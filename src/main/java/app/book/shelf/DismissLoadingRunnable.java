/*
 * Runnable that dismisses the shelf's loading dialog, so the dismissal can be posted or run as a
 * task.
 */
package app.book.shelf;

import com.elnoren.bookshelf.BookShelf;

public class DismissLoadingRunnable implements Runnable {
    public final BookShelf shelf;

    public DismissLoadingRunnable(BookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void run() {
        this.shelf.loadingDialog.dismiss();
    }
}
