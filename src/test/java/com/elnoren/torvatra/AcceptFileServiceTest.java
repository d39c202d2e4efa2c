/*
 * Exercises AcceptFileService's socket exchange end to end under Robolectric: a client socket
 * sends an int opcode with the book's JSON, the test accepts the offer through the service's
 * notification intent, then sends the file size as a long followed by the bytes. setUp registers
 * the content providers under one authority, points the library root at the app's files directory
 * and lets the bookshelf screen start the service, waiting until its server socket is bound. Tests
 * then watch notifications, the progress screen built from a notification's intent, the received
 * file and the shelf database to check success, a short stream and a user stop.
 */
package com.elnoren.torvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitFor;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.base.BaseApplication;
import app.book.provider.BookProvider;
import app.book.provider.ClassifyProvider;
import app.book.provider.RecentProvider;
import app.book.provider.ShelfProvider;
import app.cache.AppDirectoryCache;
import app.document.parse.AppConfig;
import app.document.parse.BookFileUtils;
import app.torvatra.TransferProgressActivity;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.dao.SqliteShelfDao;
import com.elnoren.document.Book;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Receiving a book over a socket: opcode, the book's JSON, the file, then the cover; the progress screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AcceptFileServiceTest {

    /**
     * The offered book; the file name in bookPath decides where it is saved under the library
     * root, and ssid s1 identifies it in the receiver, the cover and the shelf.
     */
    private static final String BOOK = "{\"title\":\"传来的书\",\"ssid\":\"s1\",\"bookType\":4,\"bookPath\":\"/sdcard/books/gift.txt\"}";

    private AcceptFileService service;
    private BookShelf shelf;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        String authority = "com.belvoro.DaYiLib.dao";
        // The authority is set before the providers are built and the URIs derive from it, so the
        // providers and the app's queries use the same one.
        AppConfig.providerAuthority = authority;
        AppConfig.booksUri = Uri.parse("content://" + authority + "/books");
        AppConfig.bookUri = Uri.parse("content://" + authority + "/book/");
        AppConfig.shelfBookUri = Uri.parse("content://" + authority + "/shelf/book/");
        Robolectric.buildContentProvider(BookProvider.class).create(authority);
        Robolectric.buildContentProvider(ClassifyProvider.class).create(authority);
        Robolectric.buildContentProvider(RecentProvider.class).create(authority);
        Robolectric.buildContentProvider(ShelfProvider.class).create(authority);
        Application app = RuntimeEnvironment.getApplication();
        // Received books go to folders below this root in the app's files directory.
        AppConfig.rootDir = new File(app.getFilesDir(), "lib");
        AppDirectoryCache.getInstance().initDirectories(AppConfig.rootDir);
        // The shelf starts the service.
        shelf = Robolectric.buildActivity(BookShelf.class, new Intent()).setup().get();
        Intent started;
        // Skips other started services until the intent for AcceptFileService; the loop body is
        // empty because the condition does the work.
        while ((started = shadowOf(app).getNextStartedService()) != null
                && !AcceptFileService.class.getName().equals(started.getComponent().getClassName())) {
        }
        // Created directly from that intent; its server socket comes up asynchronously, hence the
        // wait for isBound.
        service = Robolectric.buildService(AcceptFileService.class, started).create().get();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> service.socketServer != null && service.socketServer.isBound());
    }

    @After
    public void tearDown() {
        // The service was built without driving its lifecycle further, so onDestroy is called by
        // hand.
        service.onDestroy();
        shelf.finish();
    }

    private Notification lastNotification() {
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        // The most recently posted notification, or null if none; tests read it for the progress
        // intent and the failure title.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** The intent of the notification that offers the book (op 15), once this service's receiver has it. */
    private Intent acceptIntent() {
        // Checking the receiver first keeps a notification left by an earlier test from being
        // taken before this service has the offer.
        if (AcceptFileService.findReceiver(service, "s1") == null) {
            return null;
        }
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            // The saved intent of each notification's PendingIntent carries the op extra, read as
            // -1 when absent.
            Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
            if (intent.getIntExtra("op", -1) == 15) {
                return intent;
            }
        }
        return null;
    }

    /** Sends op 2 and the book's message, then accepts it from its notification as the user does. */
    private Socket offerAndAccept(DataOutputStream[] out) throws Exception {
        // out is a one-element array that hands the stream back alongside the socket.
        Socket socket = new Socket("127.0.0.1", AcceptFileService.PORT);
        out[0] = new DataOutputStream(socket.getOutputStream());
        // writeUTF sends the JSON as modified UTF-8 preceded by a two-byte length.
        out[0].writeInt(2);
        out[0].writeUTF(BOOK);
        out[0].flush();
        // this service's receiver has the book (a former test's threads may still post notifications)
        waitFor(() -> acceptIntent() != null);
        Intent accept = acceptIntent();
        // The timeout makes a missing reply fail the test instead of blocking it forever.
        socket.setSoTimeout(30000);
        // The accept intent is delivered as the notification would deliver it, with start id 2;
        // the client then expects the int 1.
        service.onStartCommand(accept, 0, 2);
        assertEquals(1, new DataInputStream(socket.getInputStream()).readInt());
        return socket;
    }

    @Test
    public void aSentBookIsReceivedWithItsCoverAndLandsOnTheShelfWhileTheProgressScreenFollowsIt() throws Exception {
        DataOutputStream[] out = new DataOutputStream[1];
        Socket socket = offerAndAccept(out);
        byte[] data = "这是一本通过传书收到的书".getBytes(StandardCharsets.UTF_8);
        // Only the size goes first, so the transfer is in progress when the progress screen is
        // built from the latest notification's activity intent.
        out[0].writeLong(data.length);
        out[0].flush();
        waitFor(() -> shadowOf(lastNotification().contentIntent).isActivityIntent());
        TransferProgressActivity screen = Robolectric.buildActivity(TransferProgressActivity.class,
                shadowOf(lastNotification().contentIntent).getSavedIntent()).setup().get();

        // The data is UTF-8, 36 bytes for its 12 characters; the progress bar counts bytes, so it
        // reaches data.length.
        out[0].write(data);
        out[0].flush();
        assertEquals(12, new DataInputStream(socket.getInputStream()).readInt());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.progressList.getChildCount());
        ProgressItemView row = (ProgressItemView) screen.progressList.getChildAt(0);
        assertEquals("传来的书", row.titleView.getText().toString());
        assertEquals(data.length, row.progressBar.getProgress());

        // A second connection with opcode 3 carries the ssid and three cover bytes; no length is
        // sent, so shutdownOutput ends the cover, which must then be 3 bytes long.
        Socket cover = new Socket("127.0.0.1", AcceptFileService.PORT);
        DataOutputStream coverOut = new DataOutputStream(cover.getOutputStream());
        coverOut.writeInt(3);
        coverOut.writeUTF("s1");
        coverOut.write(new byte[] {1, 2, 3});
        cover.shutdownOutput();
        waitFor(() -> service.bookLoader.shelfDao.isExist("s1"));

        // The file lands in a folder named after bookPath's base name, so /sdcard/books/gift.txt
        // becomes rootDir/gift/gift.txt, and the shelf keeps this local path rather than the
        // sender's.
        File received = new File(new File(AppConfig.rootDir, "gift"), "gift.txt");
        assertEquals(received.getAbsolutePath(), service.bookLoader.shelfDao.get("s1", SqliteShelfDao.BOOK_INFO_MAPPER).bookPath);
        assertEquals("这是一本通过传书收到的书", new String(Files.readAllBytes(received.toPath()), StandardCharsets.UTF_8));
        assertEquals(3, BookFileUtils.getCoverFile("s1").length());
        // The shelf's cursor is reloaded by hand; its first book shows the file name gift.txt, not
        // the JSON title.
        shelf.updateBooksCursor(shelf.classifyId);
        assertEquals("gift.txt", ((Book) shelf.booksAdapter.getItem(0)).title);
        // When the transfer ends its row leaves the progress list and the empty screen finishes.
        waitFor(() -> screen.progressList.getChildCount() == 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aStreamThatEndsBeforeTheFileSizeSavesNothing() throws Exception {
        DataOutputStream[] out = new DataOutputStream[1];
        Socket socket = offerAndAccept(out);
        // Announces 100 bytes but sends 10 and closes, so neither the partial file nor a shelf row
        // may remain.
        out[0].writeLong(100);
        out[0].write(new byte[10]);
        socket.close();
        // Waits until the last notification's title is the one this failed transfer should show.
        waitFor(() -> "接收失败".equals(String.valueOf(lastNotification().extras.getCharSequence(Notification.EXTRA_TITLE))));
        assertFalse(new File(new File(AppConfig.rootDir, "gift"), "gift.txt").exists());
        assertFalse(service.bookLoader.shelfDao.isExist("s1"));
    }

    @Test
    public void stoppingATransferOnTheProgressScreenClosesItsConnection() throws Exception {
        DataOutputStream[] out = new DataOutputStream[1];
        Socket socket = offerAndAccept(out);
        // 100 bytes announced and only 10 sent, so the transfer is still open when its row is
        // stopped.
        out[0].writeLong(100);
        out[0].flush();
        waitFor(() -> shadowOf(lastNotification().contentIntent).isActivityIntent());
        TransferProgressActivity screen = Robolectric.buildActivity(TransferProgressActivity.class,
                shadowOf(lastNotification().contentIntent).getSavedIntent()).setup().get();
        out[0].write(new byte[10]);
        out[0].flush();
        waitFor(() -> screen.progressList.getChildCount() == 1);
        ProgressItemView row = (ProgressItemView) screen.progressList.getChildAt(0);
        // The stop button's id is looked up by name in the app's resources.
        row.findViewById(row.getResources().getIdentifier("btn_transfer_stop", "id", screen.getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        socket.setSoTimeout(10000);
        // read() returns -1 at end of stream, that is once the service has closed the connection;
        // the timeout keeps a missing close from hanging the test.
        assertEquals(-1, socket.getInputStream().read());
        assertFalse(service.bookLoader.shelfDao.isExist("s1"));
        screen.finish();
    }
}
