/*
 * Tracks one OPDS book download. onPreExecute sets the entry's count to 1 and refreshes the list.
 * onPostExecute clears the in-progress mark, then either reports failure or builds a Book and adds
 * it to the shelf. The result must be a String URL or path; null means failure and resets count to
 * 0.
 */
package app.bookstore.home;

import com.elnoren.document.Book;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.ui.OpdsSiteActivity;

import app.document.parse.HashUtils;
import app.base.util.Logger;
import app.asynctask.AsyncCallbackAdapter;
import app.opds.OpdsEntry;
import app.util.NetworkUtils;
import app.util.StatisticsLogger;
import app.util.ToastUtils;

public class DownloadBookTask extends AsyncCallbackAdapter {
    public final OpdsSiteActivity activity;
    public final OpdsEntry opdsItem;
    public final String bookUrl;

    public DownloadBookTask(OpdsSiteActivity activity, OpdsEntry opdsItem, String bookUrl) {
        this.activity = activity;
        this.opdsItem = opdsItem;
        this.bookUrl = bookUrl;
    }

    @Override
    public void onPostExecute(Object result) {
        OpdsSiteActivity.finishDownload(activity, bookUrl);
        String url = (String) result;
        if (url == null) {
            opdsItem.count = 0;
            ToastUtils.showResource(activity, R.string.downloading_error);
            activity.listAdapter.notifyDataSetChanged();
            return;
        }

        String extension = null;
        if (url != null) {
            // The extension keeps its dot: for "a/b.epub" the substring from the last dot is
            // ".epub". With no dot the extension stays null.
            int index = url.lastIndexOf('.');
            if (index > -1) {
                extension = url.substring(index);
            }
        }
        // When there is no extension, or Book.getBookType returns -1, the type comes from the
        // entry's self link instead.
        int bookType = extension != null ? Book.getBookType(extension) : -1;
        if (bookType == -1) {
            bookType = OpdsSiteActivity.getBookType(activity, opdsItem.getSelfLink());
        }
        String coverUrl = OpdsSiteActivity.getCoverUrl(activity, opdsItem);
        // Passes the int hash of the cover URL, the same hash form BookCateAdapter uses to build
        // cover file names.
        OpdsSiteActivity.cacheCover(activity, HashUtils.hashToInt(coverUrl));
        Book book = new Book();
        book.ssid = opdsItem.rights;
        book.book_source = 2;
        book.title = opdsItem.getAuthor() == null ? "未知" : opdsItem.getAuthor();
        book.bookProtocol = url;
        book.bookType = bookType;
        book.cover = coverUrl;
        Logger.info(OpdsSiteActivity.getLogTag(activity), "download opds" +
                String.format("\ntitle:%s\nbookUrl:%s\ncoverUrl:%s\ntype:%s",
                        opdsItem.getAuthor(),
                        url,
                        OpdsSiteActivity.getCoverUrl(activity, opdsItem),
                        bookType));
        // The download statistics entry and the confirmation toast follow only a successful shelf
        // add.
        if (OpdsSiteActivity.addToShelf(activity, book, url)) {
            StatisticsLogger.logDownloadBook(activity, NetworkUtils.toQueryString(book.toNameValuePairs()));
            OpdsSiteActivity.showToast(activity, R.string.already_add_to_bookshelf);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        opdsItem.count = 1;
        activity.listAdapter.notifyDataSetChanged();
    }
}
