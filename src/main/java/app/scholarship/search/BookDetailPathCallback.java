/*
 * Binds a book path request helper to a book detail page, which the path response callback can
 * reach through host.
 */
package app.scholarship.search;

import app.pathserver.BookPathRequestHelper;
import app.pathserver.PathBookInfo;

import com.gartetor.scholarship.ui.BookDetailActivity;

public class BookDetailPathCallback extends BookPathRequestHelper {
	/**
	 * Page this callback was created for.
	 */
	public final BookDetailActivity.DetailPage host;

	public BookDetailPathCallback(BookDetailActivity.DetailPage host) {
		super();
		this.host = host;
	}

	@Override
	public void proccesPathResponse(String errorMessage, PathBookInfo pathInfo) {

	}
}
