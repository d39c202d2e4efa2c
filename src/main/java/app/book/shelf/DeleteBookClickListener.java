/*
 * Dialog button handler that deletes one book from the shelf and recent-book stores. It then
 * reloads the shelf cursor for the current classifyId and the recent list. It ignores which button
 * was pressed and does not touch book files.
 */
package app.book.shelf;

import android.content.DialogInterface;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.document.Book;

public class DeleteBookClickListener implements DialogInterface.OnClickListener {
    public final BookShelf shelf;
    public final Book book;

    public DeleteBookClickListener(BookShelf shelf, Book book) {
        this.shelf = shelf;
        this.book = book;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.shelf.shelfDao.delete(this.book.ssid);
        this.shelf.recentDao.delete(this.book.ssid);
        this.shelf.updateBooksCursor(this.shelf.classifyId);
        this.shelf.updateRecentBooks();
    }
}
