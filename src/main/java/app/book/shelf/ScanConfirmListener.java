package app.book.shelf;

import android.content.DialogInterface;

import com.elnoren.bookshelf.BookShelf;

/**
 * Dialog button handler that starts a shelf scan. It ignores which button was pressed and does not
 * dismiss the dialog itself.
 */
public class ScanConfirmListener implements DialogInterface.OnClickListener {
    public final BookShelf shelf;

    public ScanConfirmListener(BookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.shelf.scan();
    }
}
