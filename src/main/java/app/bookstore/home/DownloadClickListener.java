/*
 * Forwards a row's download-icon click to the adapter's selection listener, passing the row's
 * entry. The listener is read at click time, so one set after binding still receives it; with none
 * set, the click does nothing.
 */
package app.bookstore.home;

import android.view.View;

import app.opds.OpdsEntry;

/**
 * 下载节点处理；
 *
 */
public class DownloadClickListener implements View.OnClickListener {
    public final BookItemCallback owner;
    public final OpdsEntry item;

    public DownloadClickListener(BookItemCallback owner, OpdsEntry item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (BookListAdapter.getSelectedListener(owner.adapter) != null) {
            BookListAdapter.getSelectedListener(owner.adapter).onBookSelected(item);
        }
    }
}
