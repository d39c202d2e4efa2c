/*
 * Handles the confirm button of a batch-delete dialog. It removes each chosen book from the shelf
 * and recent-book stores and refreshes the shelf. It can also start a background task for the book
 * files. It then clears the selection, leaves edit mode and closes the dialog. Everything it
 * changes lives on the BookShelf it was given, except the dialog.
 */
package app.book.shelf;

import app.util.StatisticsLogger;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.document.Book;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class BatchDeleteListener implements View.OnClickListener {
    public final BookShelf shelf;
    /**
     * This is a raw set, and onClick casts each element to Book, so any other element type throws
     * ClassCastException.
     */
    public final Set books;
    public final CheckBox deleteFilesCheckBox;
    public final Dialog dialog;

    public BatchDeleteListener(BookShelf shelf, Set books, CheckBox deleteFilesCheckBox, Dialog dialog) {
        this.shelf = shelf;
        this.books = books;
        this.deleteFilesCheckBox = deleteFilesCheckBox;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Iterator iterator = this.books.iterator();
        while(iterator.hasNext()) {
            Book book = (Book) iterator.next();
            // The "add book" placeholder (ssid BookShelf.SSId) is skipped and stays on the shelf.
            if(book.getSsid().equals(BookShelf.SSId)) {
                continue;
            }

            // Both stores are updated before the cursor and recent list are refreshed below, so
            // the refreshed lists no longer include these books.
            this.shelf.shelfDao.delete(book.ssid);
            this.shelf.recentDao.delete(book.ssid);
        }

        StatisticsLogger.logBsMoveBook(this.shelf.getApplicationContext());
        this.shelf.updateBooksCursor(this.shelf.classifyId);
        this.shelf.updateRecentBooks();
        int viewCount = this.shelf.booksViewWrapper.getChildCount2();
        ArrayList selectedViews = new ArrayList(this.books.size());

        // After the refresh, this keeps only the child views still marked selected and passes
        // them, in child order, to setViews.
        for(int index = 0; index < viewCount; ++index) {
            View bookView = this.shelf.booksViewWrapper.getViewAt(index);
            if(bookView.isSelected()) {
                selectedViews.add(bookView);
            }
        }

        this.shelf.booksViewWrapper.setViews((View[]) selectedViews.toArray(new View[0]));
        // remove the book files as well when the user asked for it
        if(this.deleteFilesCheckBox.isChecked()) {
            // The task receives this listener, so it can read the shelf, the book set and the
            // checkbox. The database rows are already deleted before the task starts.
            new Thread(new DeleteBooksTask(this)).start();
        }

        this.shelf.seletedBooks.clear();
        // The selection was cleared on the line above, so the count passed here is always 0.
        this.shelf.countSelectedNum(this.shelf.seletedBooks.size());
        // If the shelf has no books left, AllBooksDelete runs before edit mode is cancelled and
        // the dialog closes.
        if(!this.shelf.isBookShelfHasBook()) {
            this.shelf.AllBooksDelete();
        }

        this.shelf.cancelEditState();
        this.dialog.dismiss();
    }
}
