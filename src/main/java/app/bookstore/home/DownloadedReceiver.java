/*
 * Receiver tied to one BookListFragment: on any broadcast it redraws the fragment's list through
 * its adapter, and does nothing while the fragment has no adapter yet.
 */
package app.bookstore.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the book list when a book download finishes, so its row shows the shelf state.
 */
public class DownloadedReceiver extends BroadcastReceiver {
    public final BookListFragment fragment;

    public DownloadedReceiver(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BookListFragment.getAdapter(fragment) != null) {
            BookListFragment.getAdapter(fragment).notifyDataSetChanged();
        }
    }
}
