/*
 * Completes an add-to-shelf background job for a detail page. Before the job it disables the add
 * button and shows the progress view. Afterwards it reads the result as a downloaded book path and
 * takes the page's book type from that path's extension. It then builds a Book from the page's
 * info and passes it to the page's addToShelf. When the path is null and the page is not in update
 * mode, it shows a download-error toast and re-enables the button instead.
 */
package app.bookstore.home;

import android.view.View;

import com.elnoren.document.Book;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity;

import app.asynctask.AsyncCallbackAdapter;
import app.util.NetworkUtils;
import app.util.StatisticsLogger;
import app.util.ToastUtils;

public class AddToShelfCallback extends AsyncCallbackAdapter {
    public final OpdsBookDetailActivity.DetailPage detail;

    public AddToShelfCallback(OpdsBookDetailActivity.DetailPage detail) {
        this.detail = detail;
    }

    @Override
    public void onPostExecute(Object o) {
        String bookPath = (String) o;
        OpdsBookDetailActivity.DetailPage.getProgressView(detail).setVisibility(View.GONE);
        // A null path is treated as a failure only outside update mode. In update mode it falls
        // through, and the Book is rebuilt with the type the page already holds.
        if (bookPath == null && OpdsBookDetailActivity.DetailPage.isUpdate(detail) == false) {
            ToastUtils.showResource(OpdsBookDetailActivity.DetailPage.getContext(detail),
                    R.string.downloading_error);
            OpdsBookDetailActivity.DetailPage.getAddButton(detail).setEnabled(true);
            return;
        }
        String extName = null;
        int index = -1;
        if (bookPath != null) {
            // The extension keeps its dot: "/sd/a.epub" gives index 5 and extName ".epub". A path
            // with no dot leaves extName null, so the page's current type is kept.
            index = bookPath.lastIndexOf('.');
            if (index > -1) {
                extName = bookPath.substring(index);
            }
        }
        if (extName != null) {
            OpdsBookDetailActivity.DetailPage.setBookType(detail, Book
                    .getBookType(extName));
        }

        // A -1 type, whether left on the page or returned by Book.getBookType, falls back to type
        // 5.
        if (OpdsBookDetailActivity.DetailPage.getBookType(detail) == -1) {
            OpdsBookDetailActivity.DetailPage.setBookType(detail, 5);
        }

        Book book = new Book();
        book.title = OpdsBookDetailActivity.DetailPage.getInfo(detail).getTitle();
        book.bookProtocol = OpdsBookDetailActivity.DetailPage.getInfo(detail).getBookPath();
        book.bookType = OpdsBookDetailActivity.DetailPage.getBookType(detail);
        book.cover = OpdsBookDetailActivity.DetailPage.getInfo(detail).getBookCover();

        book.subject = OpdsBookDetailActivity.DetailPage.getSubject(detail);
        book.setSsid(OpdsBookDetailActivity.DetailPage.getInfo(detail)
                .getSsid());
        // Source 1 uses the info's ssid. A non-null dxid switches the source to 2 and replaces the
        // ssid with dxid.
        book.book_source = 1;
        if (OpdsBookDetailActivity.DetailPage.getInfo(detail).dxid != null) {
            book.book_source = 2;
            book.setSsid(OpdsBookDetailActivity.DetailPage.getInfo(detail)
                    .dxid);
        }

        // The download is logged and the confirmation message shown only when addToShelf returns
        // true.
        if (OpdsBookDetailActivity.DetailPage.addToShelf(detail, book, OpdsBookDetailActivity.DetailPage.getInfo(detail)
                .getBookPath())) {
            StatisticsLogger.logDownloadBook(OpdsBookDetailActivity.DetailPage.getContext(detail),
                    NetworkUtils.toQueryString(book.toNameValuePairs()));
            OpdsBookDetailActivity.DetailPage.showMessage(detail, R.string.already_add_to_bookshelf);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Disabling the button blocks a second tap while the job runs. Only the failure branch of
        // onPostExecute re-enables it.
        OpdsBookDetailActivity.DetailPage.getAddButton(detail).setEnabled(false);
        OpdsBookDetailActivity.DetailPage.getProgressView(detail).setVisibility(View.VISIBLE);
    }
}
