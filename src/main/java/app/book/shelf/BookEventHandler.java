/*
 * Callbacks a shelf screen implements for book and window events; both shelf adapters hand the
 * injected instance to every BookView they bind.
 */
package app.book.shelf;

import com.elnoren.bookshelf.BookView;
import com.elnoren.document.Book;

public interface BookEventHandler {

	void addWindowListener(WindowListener listener);

	void removeWindowListener(WindowListener listener);

	void onEditBook();

	void onAddBook();

	void onNoCover(Book book);

	void onSelectBook(Book book, boolean selected);

	void onReadBook(String ssid, BookView bookView);

	void onCancelDL(String ssid, BookView bookView);

	void onReusmeDL(String ssid, BookView bookView);
}
