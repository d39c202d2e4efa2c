/*
 * Handles the RedirectResolveTask that BookListFragment.downloadBook starts. onPreExecute marks
 * the book as downloading. onPostExecute takes the resolved destination, builds a shelf Book and
 * hands it to addToShelf. Download states 1 and 0 on the BookInfo drive the list UI, so both paths
 * refresh the adapter.
 */
package app.bookstore.home;

import com.elnoren.document.Book;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.BookInfo;

import app.document.parse.HashUtils;
import app.asynctask.AsyncCallbackAdapter;
import app.util.NetworkUtils;
import app.util.StatisticsLogger;
import app.util.ToastUtils;

public class DownloadTask extends AsyncCallbackAdapter  {
    public final BookListFragment fragment;
    public final BookInfo bookInfo;
    public final String filePath;

    public DownloadTask(BookListFragment fragment, BookInfo bookInfo, String filePath) {
        this.fragment = fragment;
        this.bookInfo = bookInfo;
        this.filePath = filePath;
    }

    // 下载结束之后
    @Override
    public void onPostExecute(Object target) {
        // Removed first so that the fragment stops tracking the task whatever the result.
        BookListFragment.removeFinishedTask(fragment, filePath);

        String destination = (String) target;
        // A null result resets the state to 0 and shows an error toast, and no shelf book is made.
        if (destination == null) {
            bookInfo.setDownloadState(0);
            ToastUtils.showResource(fragment.getActivity(), R.string.downloading_error);
            BookListFragment.getAdapter(fragment).notifyDataSetChanged();
            return;
        } else {
            String suffix = null;
            if (destination != null) {
                // Example: a destination ending in "book.pdf" gives ".pdf" with its dot. With no
                // dot, the book type stays as it was.
                int dotIndex = destination.lastIndexOf('.');
                if (dotIndex > -1) {
                    suffix = destination.substring(dotIndex);
                }
            }
            if (suffix != null) {
                bookInfo.setBookType(Book.getBookType(suffix));
            }
        }

        final String bookProtocol = bookInfo.getBookPath();
        final String coverUrl = bookInfo.getBookCover();
        // moveDownloadedFile later uses this hash to find the cover that downloadFile fetched for
        // the same URL.
        BookListFragment.setDownloadTaskId(fragment, HashUtils.hashToInt(coverUrl));

        Book book = new Book();
        book.setSsid(bookInfo.getSsid());
        book.book_source = 2;
        book.title = bookInfo.getTitle();
        book.bookProtocol = bookProtocol;
        book.bookType = bookInfo.getBookType();
        book.cover = coverUrl;

        boolean result = BookListFragment.addBookToShelf(fragment, book, bookProtocol);
        // Logging and the shelf dialog happen only when addToShelf accepted a non-blank ssid.
        if (result) {
            StatisticsLogger.logDownloadBook(fragment.getActivity(), NetworkUtils.toQueryString(book.toNameValuePairs()));

            BookListFragment.promptBookShelf(fragment, R.string.already_add_to_bookshelf);
        }
    }

    // 下载之前
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        bookInfo.setDownloadState(1); // 下载中状态，通过该变量修改UI
        BookListFragment.getAdapter(fragment).notifyDataSetChanged();
    }
}
