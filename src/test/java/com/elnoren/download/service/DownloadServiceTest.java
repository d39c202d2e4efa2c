/*
 * Tests the download service as the shelf uses it. setUp registers the providers, points AppConfig
 * at a fresh temporary library, calls StandIn.start, clears the service's static task lists and
 * binds a DownloadServiceConnection to a service built by Robolectric. Each test adds a book to
 * BookFileData, builds a shelf Book whose pdzUrl is that book's file URL and calls
 * startDownloadDefault. It then waits through idleUntil until the Events listener hears the
 * outcome, compares the file on disk with the served bytes and reads the shelf row back through
 * the DAO.
 */
package com.elnoren.download.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;

import app.base.BaseApplication;
import app.book.provider.BookProvider;
import app.book.provider.ClassifyProvider;
import app.book.provider.RecentProvider;
import app.book.provider.ShelfProvider;
import app.document.parse.AppConfig;
import app.document.parse.BookFileUtils;
import app.download.UploadListener;
import app.download.util.DownloadDefaults;

import app.pathserver.PathBookInfo;

import com.elnoren.dao.SqliteShelfDao;
import com.elnoren.pathserver.PathRequestActivity;
import com.gartetor.HttpAsyncService;
import com.elnoren.document.Book;

import download.manager.DownloadServiceConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.BookFileData;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DownloadServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What a shelf cell hears of the download. */
    static class Events implements UploadListener {
        /**
         * Only start, completed, error and cancel are recorded; progress just overwrites
         * lastCompleted, so heard can be compared with a whole list. A CopyOnWriteArrayList lets
         * idleUntil read the list while callbacks append to it.
         */
        final List<String> heard = new CopyOnWriteArrayList<String>();
        long lastCompleted;

        public void onStart(String id) { heard.add("start"); }
        public void onProgress(String id, long completedLength, long length, long speed) { lastCompleted = completedLength; }
        public void onCompleted(String id) { heard.add("completed"); }
        public void onError(String id, Throwable e) { heard.add("error"); }
        public void onCancel(String id) { heard.add("cancel"); }
    }

    SqliteShelfDao shelfDao;
    DownloadServiceConnection connection;
    Application app;

    @Before
    public void setUp() throws Exception {
        String authority = "com.belvoro.DaYiLib.dao";
        AppConfig.providerAuthority = authority;
        AppConfig.booksUri = Uri.parse("content://" + authority + "/books");
        AppConfig.bookUri = Uri.parse("content://" + authority + "/book/");
        AppConfig.shelfBookUri = Uri.parse("content://" + authority + "/shelf/book/");
        Robolectric.buildContentProvider(BookProvider.class).create(authority);
        Robolectric.buildContentProvider(ClassifyProvider.class).create(authority);
        Robolectric.buildContentProvider(RecentProvider.class).create(authority);
        Robolectric.buildContentProvider(ShelfProvider.class).create(authority);
        app = RuntimeEnvironment.getApplication();
        // The DAO is handed the application's resolver directly, so it reaches the providers
        // created above.
        shelfDao = new SqliteShelfDao();
        shelfDao.contentResolver = app.getContentResolver();

        // A new lib folder for every test, so no book file or dl.index from another test is found.
        AppConfig.rootDir = folder.newFolder("lib");
        AppConfig.SERVICE_ACTION = "com.belvoro.DaYiLib.SsreaderBookDownloadManager";
        AppConfig.ACTIVITY_ACTION = "com.belvoro.DaYiLib.MAIN";
        StandIn.start();
        BookFileData.clear();
        // tasks and finished are static, so entries from an earlier test would otherwise carry
        // over into this one.
        DownloadService.tasks.clear();
        DownloadService.finished.clear();

        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        Intent bindIntent = new Intent(AppConfig.SERVICE_ACTION).setPackage(app.getPackageName());
        // The binder comes from the created service and is registered with the shadow application
        // for this exact intent, so bindService connects to this instance. Registration must come
        // before connection.bind, and idling the main looper afterwards delivers the connection
        // callback.
        IBinder binder = service.onBind(bindIntent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(app, DownloadService.class), binder);
        connection = new DownloadServiceConnection();
        connection.bind(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // DEFAULT_THREAD_COUNT is static and two tests raise it to 2; putting back 1 keeps later
        // tests on one thread.
        DownloadDefaults.DEFAULT_THREAD_COUNT = 1;
    }

    /**
     * Deterministic bytes that change from one index to the next and wrap through all byte values:
     * index 0 gives 7, index 1 gives 38, index 9 gives 286, which is stored as 30.
     */
    static byte[] content(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 31 + 7);
        }
        return bytes;
    }

    /**
     * A .pdz shelf book pointing at the served book's file URL; the tests read the result from
     * BookFileUtils.getDefaultBookFile.
     */
    Book book(BookFileData.Book served) {
        Book book = new Book();
        book.ssid = served.ssid;
        book.title = served.title;
        book.bookType = Book.getBookType(".pdz");
        book.pdzUrl = served.fileUrl();
        return book;
    }

    /**
     * Blocks through idleUntil until the listener has recorded the given event.
     */
    static void waitFor(Events events, String what) {
        idleUntil(() -> events.heard.contains(what));
    }

    @Test
    public void aBookDownloadsOntoTheShelfWithProgressAndANotice() throws Exception {
        BookFileData.Book served = BookFileData.add("10001", "三体", "刘慈欣", content(50000));
        Book book = book(served);
        Events cell = new Events();
        // on Wi-Fi, so no traffic warning waits for the user
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        connection.startDownloadDefault(book, shelfDao, cell);
        waitFor(cell, "completed");

        // Exactly one start and one completed, with no error or cancel, and the last progress
        // value equals the full 50000 bytes.
        assertEquals(List.of("start", "completed"), cell.heard);
        assertEquals(50000, cell.lastCompleted);
        File file = BookFileUtils.getDefaultBookFile(book);
        assertArrayEquals(served.content, Files.readAllBytes(file.toPath()));
        // After success the shelf row's completed is 1, and the notice is posted with the book's
        // hashCode as its id on the download channel.
        assertEquals(1, shelfDao.getAllshelfbooks().get(0).completed);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("channel_download", shadowOf(nm).getNotification(book.hashCode()).getChannelId());
    }

    @Test
    public void aFailedDownloadIsReportedAndResumeContinuesFromTheStoredOffsets() throws Exception {
        // Two threads share the 1000 bytes, and with cutAt at 700 the test expects the first run
        // to end in error.
        DownloadDefaults.DEFAULT_THREAD_COUNT = 2;
        BookFileData.Book served = BookFileData.add("10002", "围城", "钱锺书", content(1000));
        BookFileData.cutAt = 700;
        Book book = book(served);
        Events cell = new Events();

        connection.startDownloadDefault(book, shelfDao, cell);
        waitFor(cell, "error");
        // After the failure the row's completed is 2, not the 1 of a finished book.
        assertEquals(2, shelfDao.getAllshelfbooks().get(0).completed);

        BookFileData.cutAt = -1;
        // ranges is emptied so that it records only the Range headers of the resumed run.
        BookFileData.ranges.clear();
        Events again = new Events();
        connection.startDownloadDefault(book, shelfDao, again);
        waitFor(again, "completed");

        // The resume asks only for bytes=700-999, the 300 bytes from the cut to the last index, so
        // the bytes before 700 are kept from the first run and the joined file still equals the
        // served content. The dl.index file under rootDir/10002 is expected to be gone once the
        // download completes.
        assertEquals(List.of("bytes=700-999"), BookFileData.ranges);
        assertArrayEquals(served.content, Files.readAllBytes(BookFileUtils.getDefaultBookFile(book).toPath()));
        assertTrue(!new File(new File(AppConfig.rootDir, "10002"), "dl.index").exists());
    }

    @Test
    public void aBookLinkResolvesThroughThePathServerToTheFileThatDownloadsOntoTheShelf() throws Exception {
        BookFileData.Book served = BookFileData.add("10003", "平凡的世界", "路遥", content(3000));
        // PathRequestActivity reaches HttpAsyncService by binding AppConfig.ACTION, so that
        // service is registered with the shadow application for this intent before the activity
        // starts.
        AppConfig.ACTION = "com.gartetor.HttpAsyncService";
        HttpAsyncService http = Robolectric.buildService(HttpAsyncService.class).create().get();
        Intent httpIntent = new Intent(AppConfig.ACTION).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(httpIntent,
                new ComponentName(app, HttpAsyncService.class), http.onBind(httpIntent));

        // as a web page's book link sends it (WebAppViewerFragment.openBookFromUrl)
        Intent intent = new Intent(app, PathRequestActivity.class);
        intent.putExtra("bookProtocal", served.link(2));
        intent.putExtra("userName", "reader1");
        intent.putExtra("uniqueId", "device-1");
        PathRequestActivity activity = Robolectric.buildActivity(PathRequestActivity.class, intent).setup().get();
        // The activity finishes on its own once the path request has been answered.
        idleUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // usestyle carries back the 2 given to served.link, and the PathBookInfo carries the
        // served book's name, ssid and pdz URL.
        assertEquals(2, result.getIntExtra("usestyle", -1));
        PathBookInfo info = (PathBookInfo) result.getSerializableExtra("response");
        assertEquals("平凡的世界", info.getBookName());
        assertEquals("10003", info.getSsId());

        // The shelf book is built only from the resolved info, so a completed download shows that
        // getPdzUrl points at the served file.
        Book book = new Book();
        book.ssid = info.getSsId();
        book.title = info.getBookName();
        book.pdzUrl = info.getPdzUrl();
        book.bookType = Book.getBookType(".pdz");
        DownloadDefaults.DEFAULT_THREAD_COUNT = 2;
        Events cell = new Events();
        connection.startDownloadDefault(book, shelfDao, cell);
        waitFor(cell, "completed");
        assertArrayEquals(served.content, Files.readAllBytes(BookFileUtils.getDefaultBookFile(book).toPath()));
        assertEquals("平凡的世界", shelfDao.getAllshelfbooks().get(0).title);
    }
}
