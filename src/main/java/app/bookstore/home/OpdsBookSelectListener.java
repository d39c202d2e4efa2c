/*
 * Passes a book chosen in the book list adapter, unchanged, to the site activity's book-selected
 * handling.
 */
package app.bookstore.home;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

import app.opds.OpdsEntry;

public class OpdsBookSelectListener implements BookListAdapter.BookSelectListener {
    public final OpdsSiteActivity activity;

    public OpdsBookSelectListener(OpdsSiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBookSelected(OpdsEntry bookItem) {
        OpdsSiteActivity.handleBookSelected(activity, bookItem);
    }
}
