/*
 * Receives the result of an async protocol request for one book. A null result is ignored. The
 * fixed verification-error string shows a toast with the book title and reports an error for the
 * book's ssid to the request's target. Any other result is stored on the book as its protocol,
 * saved through the shelf DAO and used to run the path request.
 */
package app.book.shelf;

import app.asynctask.AsyncCallbackAdapter;
import app.util.ToastUtils;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.document.Book;

public class ProtocolCallback extends AsyncCallbackAdapter {
	public final BookShelf.PathRequestCallback request;
	public final Book book;
	public final BookShelf shelf;

	public ProtocolCallback(BookShelf shelf, Book book, BookShelf.PathRequestCallback request) {
		this.shelf = shelf;
		this.book = book;
		this.request = request;
	}

	@Override
	public void onPostExecute(Object result) {
		if (result != null) {
			if (result.equals("验证错误")) {
				ToastUtils.showMessage(this.shelf.getApplicationContext(),
						String.format("请登录后继续下载:《%s》", new Object[] { this.book.title }));
				this.request.bookTarget.onError(String.valueOf(this.book.ssid), null);
			} else {
				// Any result other than the error string must be a String, or this cast throws
				// ClassCastException.
				String protocol = (String) result;
				this.book.bookProtocol = protocol;
				this.shelf.shelfDao.updateBookProtocol(this.book.ssid, this.book.bookProtocol);
				this.shelf.executePathRequest(this.request, protocol);
			}
		}
	}
}
