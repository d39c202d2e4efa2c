/*
 * Applies search results to the book list fragment on the handler's thread, chosen by message
 * code. Code 1 refreshes the list, code 2 follows a fresh search and hides the more layout before
 * storing paging values from the QuadValues payload, and code 3 follows an appended page.
 * SearchTask posts codes 2 and 3 from onPostExecute.
 */
package app.bookstore.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import app.document.bridge.QuadValues;

public class SearchResultHandler extends Handler {
    public final BookListFragment fragment;

    public SearchResultHandler(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        QuadValues data = (QuadValues) msg.obj;
        switch (msg.what) {
            case 1:
                BookListFragment.getAdapter(fragment).notifyDataSetChanged();
                break;
            case 2:
                // A null payload for a fresh search shows a short failure toast and leaves paging
                // unchanged.
                if (data != null) {
                    BookListFragment.getMoreLayout(fragment).setVisibility(View.GONE);
                    BookListFragment.setTotalPages(fragment, data.getCurrentValue());
                    BookListFragment.setPage(fragment, data.getMaxValue());
                } else {
                    Toast.makeText(fragment.getActivity(), "数据加载失败", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case 3:
                if (data != null) {
                    BookListFragment.setPage(fragment, data.getMaxValue());
                }
                break;
        }
    }
}
