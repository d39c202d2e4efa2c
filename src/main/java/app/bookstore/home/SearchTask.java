/*
 * Runs a book search or next-page fetch for the book list fragment. Each BookInfo arrives through
 * onUpdateProgress into the fragment's local buffer. onPostExecute appends the whole buffer to the
 * shown list in one step and refreshes it. The append flag picks between a fresh search, which
 * clears the list and shows the full-screen spinner, and a next page, which shows the footer
 * loader. Paging info comes back as the result and is posted to the fragment's handler.
 */
package app.bookstore.home;

import android.view.View;
import android.widget.Toast;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.BookInfo;

import app.document.parse.HashUtils;
import app.asynctask.AsyncCallbackAdapter;
import app.document.bridge.QuadValues;
import app.util.UrlHostValidator;

public class SearchTask extends AsyncCallbackAdapter {
    public final BookListFragment fragment;
    public final boolean append;

    public SearchTask(BookListFragment fragment, boolean append) {
        this.fragment = fragment;
        this.append = append;
    }

    @Override
    public void onPreExecute() {
        BookListFragment.setLoading(fragment, true);
        if (append) {
            BookListFragment.getListView(fragment).setFooterDividersEnabled(true);
            BookListFragment.getMoreLayout(fragment).setVisibility(View.VISIBLE);
        } else {
            BookListFragment.getWaitProgress(fragment).setVisibility(View.VISIBLE);
            BookListFragment.getMoreLayout(fragment).setVisibility(View.GONE);
            BookListFragment.getListView(fragment).setFooterDividersEnabled(false);
            BookListFragment.getBooks(fragment).clear();
            BookListFragment.getAdapter(fragment).notifyDataSetChanged();
        }
        BookListFragment.setLoading(fragment, true);
        // The local buffer is cleared before each run so only this run's results are appended at
        // the end.
        BookListFragment.getLocalBooks(fragment).clear();
    }

    @Override
    public void onPostExecute(Object result) {
        BookListFragment.getMoreLayout(fragment).setVisibility(View.GONE);
        BookListFragment.getWaitProgress(fragment).setVisibility(View.GONE);
        BookListFragment.getListView(fragment).setFooterDividersEnabled(false);
        BookListFragment.setLoading(fragment, false);
        QuadValues pageInfo = (QuadValues) result;
        if (pageInfo != null) {
            if (!append) {
                if (pageInfo != null
                        && pageInfo.getCurrentValue() == 1) {
                    BookListFragment.getListView(fragment).setFooterDividersEnabled(true);
                    BookListFragment.getListView(fragment).removeFooterView(BookListFragment.getFooterView(fragment));
                }
                // Paging goes through the handler as code 2 for a fresh search and code 3 for an
                // appended page; a null result posts nothing.
                BookListFragment.getHandler(fragment).obtainMessage(2, pageInfo).sendToTarget();
            } else {
                BookListFragment.getHandler(fragment).obtainMessage(3, pageInfo).sendToTarget();
            }
        }
        BookListFragment.getBooks(fragment).addAll(BookListFragment.getLocalBooks(fragment));
        BookListFragment.getAdapter(fragment).notifyDataSetChanged();
        // Only a fresh search in search mode that ends with no books shows the empty-result toast;
        // an empty appended page stays silent.
        if (BookListFragment.isSearchMode(fragment) && !append &&
                BookListFragment.getBooks(fragment).size() == 0) {
            Toast.makeText(fragment.getActivity(), R.string.search_null, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUpdateProgress(Object result) {
        BookInfo info = (BookInfo) result;
        BookListFragment.getLocalBooks(fragment).add(info);
        // Covers are fetched only for URLs the host check accepts. A book path that passes the
        // same check sets the book id to the decimal string of the path's int hash.
        if (UrlHostValidator.isValidHostUrl(info.getBookCover())) {
            BookListFragment.startCoverDownload(fragment, info.getBookCover());
        }
        if (UrlHostValidator.isValidHostUrl(info.getBookPath())) {
            info.setBookId(String.valueOf(HashUtils.hashToInt(info.getBookPath())));
        }
    }
}
