/*
 * Dialog button handler that opens the bookshelf through the fragment's startBookShelf, whichever
 * dialog or button fired it.
 */
package app.bookstore.home;

import android.content.DialogInterface;

public class GoToShelfListener implements  DialogInterface.OnClickListener {
    public final BookListFragment fragment;

    public GoToShelfListener(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BookListFragment.openBookShelf(fragment);
    }
}
