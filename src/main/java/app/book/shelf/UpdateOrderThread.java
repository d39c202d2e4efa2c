/*
 * Background thread that saves the adapter's current book order into the shelf store. Each book is
 * written with a descending order value.
 */
package app.book.shelf;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.document.Book;

public class UpdateOrderThread extends Thread {
    public final BookShelf shelf;

    public UpdateOrderThread(BookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void run() {
        int count = this.shelf.booksAdapter.getCount();

        // first item gets the highest order value
        for(int index = 0; index < count; ++index) {
            Book book = (Book)this.shelf.booksAdapter.getItem(index);
            // The value is count minus index. With 4 books, positions 0 to 3 get 4, 3, 2 and 1, so
            // the first book has the highest value.
            this.shelf.shelfDao.updateOrder(book.getSsid(), count - index);
        }

    }
}
