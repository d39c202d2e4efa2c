/*
 * Click handler for a row's delete button that forwards its captured library entry to the
 * adapter's registered delete listener, so that listener must be set on the adapter before the
 * button is tapped.
 */
package app.bookstore.home;

import android.view.View;

import com.gartetor.bookstore.document.OpdsLibraryInfo;

public class DeleteClickListener implements View.OnClickListener {

    public final OpdsLibraryInfo info;
    public final OpdsLibraryAdapter adapter;

    public DeleteClickListener(OpdsLibraryAdapter adapter, OpdsLibraryInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        OpdsLibraryAdapter.getDeleteListener(adapter).onLibraryDelete(info);
    }
}
