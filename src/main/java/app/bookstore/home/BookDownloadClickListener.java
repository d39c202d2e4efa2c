/*
 * Forwards a tap on a row's state icon to the adapter's book-click listener, passing the BookInfo
 * captured at bind time; that listener must already be set.
 */
package app.bookstore.home;

import android.view.View;

import com.gartetor.bookstore.document.BookInfo;

public class BookDownloadClickListener implements View.OnClickListener {
    public final BookCateAdapter adapter;
    public final BookInfo info;

    public BookDownloadClickListener(BookCateAdapter adapter, BookInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        BookCateAdapter.getClickListener(adapter).onBookClick(info);
    }
}
