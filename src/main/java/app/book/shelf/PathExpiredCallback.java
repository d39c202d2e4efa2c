/*
 * When a book's path expires, hands the pending path request and the book to the shelf's
 * pathExpiredHandler, then posts an empty message with what 0; the arguments are set first so they
 * are in place when the handler processes the message.
 */
package app.book.shelf;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.document.Book;

public class PathExpiredCallback implements BookShelf.PathExpiredListener {
	public final BookShelf shelf;
	public final BookShelf.PathRequestCallback pathRequest;
	public final Book book;

	public PathExpiredCallback(BookShelf shelf, BookShelf.PathRequestCallback pathRequest, Book book) {
		this.shelf = shelf;
		this.pathRequest = pathRequest;
		this.book = book;
	}

	@Override
	public void onPathExpired() {
		this.shelf.pathExpiredHandler.setExpiredArguments(this.pathRequest, this.book);
		this.shelf.pathExpiredHandler.sendEmptyMessage(0);
	}
}
