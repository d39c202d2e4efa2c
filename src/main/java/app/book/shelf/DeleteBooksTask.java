/*
 * Runnable that calls the owner shelf's deleteLocalBook for each book in the owner's set, reading
 * the set only when run executes.
 */
package app.book.shelf;

import com.elnoren.document.Book;

import java.util.Set;

public class DeleteBooksTask implements Runnable {

	public final BatchDeleteListener owner;

	public DeleteBooksTask(BatchDeleteListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		for (Book book : (Set<Book>) this.owner.books)
			this.owner.shelf.deleteLocalBook(book);
	}
}
