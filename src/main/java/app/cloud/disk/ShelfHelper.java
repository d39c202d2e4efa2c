/*
 * Turns a cloud file into a Book and starts downloading it onto the bookshelf through the shared
 * download service connection. addToBookshelf fills the book from the file, and addBook adds the
 * stored classify preference and starts the download. On success, a statistics entry is logged and
 * a dialog offers to open the bookshelf. The preferences and DAOs are injected in the constructor,
 * so the helper must be built with an activity that RoboGuice can supply an injector for.
 */
package app.cloud.disk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.ui.CustomerDialog;
import app.db.BookDao;
import app.db.ShelfDao;
import app.download.UploadListener;
import download.manager.DownloadServiceConnection;
import app.util.Md5Util;
import app.util.NetworkUtils;
import app.util.StatisticsLogger;
import com.elnoren.bookshelf.BookShelf;
import com.elnoren.document.Book;
import com.gartetor.bookstore.R;
import com.gartetor.cloud.CloudFile;
import com.google.inject.Inject;

import roboguice.RoboGuice;

public class ShelfHelper {
    @Inject
    public SharedPreferences preferences;
    @Inject
    public BookDao bookDao;
    @Inject
    public ShelfDao shelfDao;

    public Activity activity;
    public DownloadServiceConnection syncer;

    public ShelfHelper(Activity activity, DownloadServiceConnection syncer) {
        this.activity = activity;
        this.syncer = syncer;
        RoboGuice.getInjector(activity).injectMembersWithoutViews(this);
    }

    public void addToBookshelf(CloudFile file, UploadListener observer) {
        String protocol = file.getPath();
        Book book = new Book();
        // The ssid is Md5Util.md5Half of the file's MD5 followed by its name. The same content
        // under another name therefore gets a different ssid.
        String ssid = Md5Util.md5Half(file.getMd5() + file.getName());
        book.setSsid(ssid);
        book.book_source = 2;
        book.title = file.getName();
        book.bookProtocol = protocol;
        // The suffix gets a leading dot before the type lookup, so pdf becomes .pdf.
        String type = "." + file.getSuffix();
        book.bookType = Book.getBookType(type);
        book.md5 = file.getMd5();

        if (addBook(book, protocol, observer)) {
            String param = NetworkUtils.toQueryString(book.toNameValuePairs());
            StatisticsLogger.logDownloadBook(activity, param);
            showAlert(R.string.already_add_to_bookshelf);
        }

    }

    public final boolean addBook(Book book, String protocol, UploadListener observer) {
        // An empty ssid stops the add, so no download, log entry or dialog follows.
        if (TextUtils.isEmpty(book.ssid)) {
            return false;
        }

        book.classify = preferences.getString("classify", null);
        book.pdzUrl = protocol;
        syncer.startDownloadDefault(book, shelfDao, observer);
        return true;
    }

    public final void showAlert(int strId) {
        CustomerDialog dialog = new CustomerDialog(activity);
        dialog.setMessage(strId);
        dialog.setOkButton(R.string.i_know, null);
        // The OK button has no listener; the cancel button leads to the bookshelf.
        dialog.setCancelButton(R.string.goto_bookshelf, new ShelfRedirectClickListener(this));
        dialog.show();
    }

    public final void launchBookshelf() {
        Intent intent = new Intent(activity, BookShelf.class);
        // CLEAR_TOP reuses a bookshelf activity already in the back stack and closes the screens
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
    }

    public static void openBookshelf(ShelfHelper helper) {
        helper.launchBookshelf();
    }

}
