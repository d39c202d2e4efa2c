/*
 * When a book-check job finishes and the page's service is connected, registers a BookListener for
 * the book with that service under the page's ssid. Nothing is done while the service is
 * disconnected.
 */
package app.bookstore.home;

import com.elnoren.document.Book;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity;

import app.asynctask.AsyncCallbackAdapter;
import app.download.BookUtils;

public class BookCheckCallback extends AsyncCallbackAdapter {
    public final OpdsBookDetailActivity.DetailPage detail;
    public final Book book;

    public BookCheckCallback(OpdsBookDetailActivity.DetailPage detail, Book book) {
        this.detail = detail;
        this.book = book;
    }

    @Override
    public void onPostExecute(Object o) {
        if (OpdsBookDetailActivity.DetailPage.getService(detail).isConnected()) {
            // The null check keeps one listener per page. An ssid that BookUtils.isValidSsid
            // rejects registers none.
            if (OpdsBookDetailActivity.DetailPage.getListener(detail) == null
                    && BookUtils.isValidSsid(OpdsBookDetailActivity.DetailPage.getSsid(detail)) == true) {
                // The listener is stored on the page first, so the addListener call below passes
                // that same instance.
                OpdsBookDetailActivity.DetailPage.setListener(detail, detail.new BookListener(book));
                OpdsBookDetailActivity.DetailPage.getService(detail).addListener(OpdsBookDetailActivity.DetailPage.getSsid(detail),
                        OpdsBookDetailActivity.DetailPage.getListener(detail));
            }
        }
    }
}
